/*
 * Static helpers that render a user's nickname with badge drawables, post system notifications
 * built from push payloads, and route an open-type string plus id, title and link to the matching
 * LinkHelper screen, intent or broadcast. A PushInfo reaching showNotification is first turned
 * into a PendingIntent by getOpenPendingIntent, then posted as a full or bare notification
 * depending on its type. Adverts and pushes that the user opens go through openActionTask, which
 * either starts a screen or sends a broadcast. The only shared state is the two static drawable
 * arrays, indexed by grade and by certify level.
 */
package com.obtenex.app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.core.view.UserIconBox;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.PushInfo;
import com.obtenex.app.bean.User;
import com.obtenex.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面帮助类
 */
public class UIHelper {

    private final static String TAG = "UIHelper";

    /**
     * These open-type keys are compared with equals against relevant_type values in openAction,
     * openActionTask and getOpenPendingIntent, so a value from the server must match one of them
     * exactly or it reaches the fallback branch.
     */
    public final static String OPEN_TYPE_MESSAGE = "message";

    public final static String OPEN_TYPE_CHAT = "chat";

    public final static String OPEN_TYPE_TOPIC = "topic";

    public final static String OPEN_TYPE_COMMENT = "comment";

    public final static String OPEN_TYPE_NOTICE = "notice";

    public final static String OPEN_TYPE_AUCTION = "auction";

    public final static String OPEN_TYPE_TRADE = "trade";

    public final static String OPEN_TYPE_BUY = "buy";

    public final static String OPEN_TYPE_ORDER_SELL = "order_sell";

    public final static String OPEN_TYPE_ORDER_BUY = "order_buy";

    public final static String OPEN_TYPE_BUY_ORDER_LIST = "buy_order_list";

    public final static String OPEN_TYPE_SELL_ORDER_LIST = "sell_order_list";

    public final static String OPEN_TYPE_USER = "user";

    public final static String OPEN_TYPE_BUY_LIST = "buy_list";

    public final static String OPEN_TYPE_TRADE_LIST = "trade_list";

    public final static String OPEN_TYPE_AUCTION_LIST = "auction_list";

    public final static String OPEN_TYPE_TOPIC_LIST = "topic_list";

    public final static String OPEN_TYPE_WEB = "web";

    public final static String OPEN_TYPE_ORDER_LIST = "order_list";

    public final static String OPEN_TYPE_HOME = "home";

    public final static String OPEN_TYPE_CERTIFY = "user_certify";

    public final static String OPEN_TYPE_FOLLOW_TRADE_LIST = "follow_trade_list";

    public final static String OPEN_TYPE_NEWS = "news";

    public final static String OPEN_TYPE_NEWS_LIST = "news_list";

    public final static String OPEN_TYPE_BEAUTY = "beauty";

    public final static String OPEN_TYPE_BEAUTY_LIST = "beauty_list";

    public final static String OPEN_TYPE_ORDER = "order";

    /**
     * Indexed directly by User.getGrade(), so a grade is valid only from 0 to 12; any other value
     * throws ArrayIndexOutOfBoundsException at the lookup.
     */
    static int[] gradeResources = {R.drawable.grade_0, R.drawable.grade_1, R.drawable.grade_2, R.drawable.grade_3, R.drawable.grade_4, R.drawable.grade_5, R.drawable.grade_6,
            R.drawable.grade_7, R.drawable.grade_8, R.drawable.grade_9, R.drawable.grade_10, R.drawable.grade_11, R.drawable.grade_12};

    /**
     * Indexed by User.getCertify_level() for levels 1 to 7; the shown methods only read it after
     * checking that the level is above 0, so entry 0 is never chosen here.
     */
    static int[] certifyLevelResources = {R.drawable.ic_certify_level_0, R.drawable.ic_certify_level_1, R.drawable.ic_certify_level_2, R.drawable.ic_certify_level_3,
            R.drawable.ic_certify_level_4, R.drawable.ic_certify_level_5, R.drawable.ic_certify_level_6, R.drawable.ic_certify_level_7};

    public UIHelper() {

    }

    /**
     * Sets the nickname and exactly one right-hand badge. Later checks override earlier ones: vip
     * or grade first, then certified, then the user with id "1" wins over everything. For example,
     * a vip user who is also certified ends up with grade_certify.
     */
    public static void showUserNickname(TextView tv_nickname, User user) {
        if (user != null) {
            if (user.getNickname() != null) {
                tv_nickname.setText(user.getNickname() + "");
            }

            // When the user is not vip, the grade lookup runs, so an out-of-range grade fails even
            // if a later branch would have replaced the badge.
            int gradeResource;
            if (user.getIs_vip() > 0) {
                gradeResource = R.drawable.grade_vip;
            } else {
                gradeResource = gradeResources[user.getGrade()];
            }

            if (user.getIs_certify() == 1) {
                gradeResource = R.drawable.grade_certify;
            }
            // getId() must be non-null, because equals is called on it.
            if (user.getId().equals("1")) {
                gradeResource = R.drawable.grade_admin;
            }
            tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, gradeResource, 0);
        }
    }

    /**
     * Passes type 0, which leaves out the grade/vip badge in the four-argument overload.
     */
    public static void showUserNickname(TextView tv_nickname, UserIconBox userIconView, User user) {
        showUserNickname(tv_nickname, userIconView, user, 0);
    }

    /**
     * Builds an ordered list of badge drawables for UserIconBox instead of a single drawable. The
     * first slot (grade or vip) is added only when type is positive and not 3 or 5. The certify
     * slot and the admin slot follow. For example, type 0, an uncertified user, and id "7" give
     * [grade_no, grade_no], while type 1 for a non-vip certified user with grade 2, level 3 and id
     * "1" gives [grade_2, certify_level_3, grade_admin].
     */
    public static void showUserNickname(TextView tv_nickname, UserIconBox userIconView, User user, int type) {
        if (user != null) {
            if (user.getNickname() != null) {
                tv_nickname.setText(user.getNickname() + "");
            }
            List<Integer> gradeResourceList = new ArrayList<Integer>();
            if (type > 0 && type != 5 && type != 3) {
                if (user.getIs_vip() > 0) {
                    gradeResourceList.add(R.drawable.grade_vip);
                } else {
                    gradeResourceList.add(gradeResources[user.getGrade()]);
                }
            }

            // A certified user with level 0 adds nothing to this slot, so the list is one entry
            // shorter. An uncertified user gets the grade_no placeholder instead.
            if (user.getIs_certify() == 1) {
                if (user.getCertify_level() > 0) {
                    gradeResourceList.add(certifyLevelResources[user.getCertify_level()]);
                }
            } else {
                gradeResourceList.add(R.drawable.grade_no);
            }

            if (user.getId().equals("1")) {
                gradeResourceList.add(R.drawable.grade_admin);
            } else {
                gradeResourceList.add(R.drawable.grade_no);
            }

            userIconView.setImageResource(gradeResourceList);
        }
    }

    /**
     * The user is not null-checked. The left drawable is set only for certified users with a level
     * above 0; otherwise the TextView keeps whatever drawables it already had.
     */
    public static void showUserCertifyLevel(TextView tv_user_credit_label, User user) {
        if (user.getIs_certify() == 1) {
            if (user.getCertify_level() > 0) {
                tv_user_credit_label.setCompoundDrawablesWithIntrinsicBounds(certifyLevelResources[user.getCertify_level()], 0, 0, 0);
            }
        }
    }


    /**
     * Posts a full notification that opens pendingIntent when tapped. Because notificationId is
     * passed to notify, posting again with the same id replaces the earlier notification instead
     * of adding a new one.
     */
    @SuppressLint("NewApi")
    public static void showNotification(Context context, PendingIntent pendingIntent,
                                        int notificationId, String tickerText,
                                        String contentTitle, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // On API levels below JELLY_BEAN nothing is built or posted, so the call has no effect
        // there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)//设置通知图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_big))
                    .setTicker(tickerText)//设置通知消息栏的标题
                    .setContentTitle(contentTitle)//设置通知中心的标题
                    .setContentText(contentText)//设置通知中心中的内容
                    .setContentIntent(pendingIntent)
                    .setNumber(1);

            Notification notification = builder.build();
            // The legacy public fields are written after build(), so they replace what the builder
            // set. The sound becomes a resource URI under this app's package, and the icon becomes
            // the large notification drawable.
            notification.sound = Uri.parse("android.resource://"
                    + context.getPackageName() + "/2131099651");
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // FLAG_AUTO_CANCEL is ORed in so that tapping the notification also removes it from
            // the shade.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.ic_notification_big;
            System.currentTimeMillis();
            //显示通知
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Posts a bare notification with only an icon, sound and vibration: no title, text or content
     * intent. It always uses id 1, so each call replaces the previous notification with that id.
     */
    public static void showNotification(Context context) {
        NotificationManager manger = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.ic_notification;
        n.sound = Uri.parse("android.resource://"
                + context.getPackageName() + "/2131099651");
        n.defaults = Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        manger.notify(1, n);
    }

    /**
     * 显示推送通知
     *
     * @param pushInfo
     */
    public static void showNotification(Context context, PushInfo pushInfo) {
        // A null push does nothing. Otherwise the PendingIntent is built before the type is
        // checked, so it is created even for type 2 or unknown types, which do not use it. Type 1
        // uses oper_id as both the notification id and the PendingIntent request code, and the
        // title serves as both ticker and content title.
        if (pushInfo != null) {
            PendingIntent pendingIntent = getOpenPendingIntent(context, pushInfo.getOper_id(), pushInfo.getRelevant_type(), pushInfo.getRelevant_id(), pushInfo.getTitle(), pushInfo.getRelevant_link());
            if (pushInfo.getType() == 1) {
                showNotification(context, pendingIntent, pushInfo.getOper_id(), pushInfo.getTitle(), pushInfo.getTitle(), pushInfo.getContent());
            } else if (pushInfo.getType() == 2) {
                showNotification(context);
            }
        }
    }

    /**
     * A non-empty open_link always opens the web activity, whatever the type. With an empty link
     * the type picks the screen, and any unmatched type still falls back to the web activity with
     * that empty link.
     */
    public static void openAction(Context context, String open_type, String open_id, String open_title, String open_link) {
        if (TextUtils.isEmpty(open_link)) {
            if (OPEN_TYPE_TOPIC.equals(open_type)) { //专栏
                LinkHelper.showTopicDetail(context, open_id);
            } else if (OPEN_TYPE_AUCTION.equals(open_type)) { //拍卖
                // The numeric third arguments (3 and 5 here, 2 and 1 for orders) are passed
                // unchanged to LinkHelper. The two order types differ only in this value.
                LinkHelper.showAuctionDetail(context, open_id, 3);
            } else if (OPEN_TYPE_TRADE.equals(open_type)) {
                LinkHelper.showTradeDetail(context, open_id, 5);
            } else if (OPEN_TYPE_BUY.equals(open_type)) {
                LinkHelper.showBuyDetail(context, open_id);
            } else if (OPEN_TYPE_ORDER_SELL.equals(open_type)) {
                //订单
                LinkHelper.showOrderDetail(context, open_id, 2);
            } else if (OPEN_TYPE_ORDER_BUY.equals(open_type)) {
                //订单
                LinkHelper.showOrderDetail(context, open_id, 1);
            } else if (OPEN_TYPE_BUY_ORDER_LIST.equals(open_type)) {
                //订单
                LinkHelper.getMyBuyOrderTask(context);
            } else if (OPEN_TYPE_SELL_ORDER_LIST.equals(open_type)) {
                //订单
                LinkHelper.getMySellOrderTask(context);
            } else if (OPEN_TYPE_USER.equals(open_type)) {
                LinkHelper.showUserMain(context, open_id);
            } else if (OPEN_TYPE_CERTIFY.equals(open_type)) {
                LinkHelper.showAddCertifyTask(context);
            } else {
                LinkHelper.showWebActivity(context, open_title, open_link);
            }
        } else {
            LinkHelper.showWebActivity(context, open_title, open_link);
        }
    }

    /**
     * The "Task" variants of the LinkHelper calls are used here. The link is read only for the
     * order-list and web types. Both home and any unmatched type start MainActivity with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public static void openActionTask(Context context, String open_type, String open_id, String open_title, String open_link) {
        if (OPEN_TYPE_TOPIC.equals(open_type)) { //专栏
            LinkHelper.showTopicDetailTask(context, open_id);
        } else if (OPEN_TYPE_AUCTION.equals(open_type)) { //拍卖
            LinkHelper.showAuctionDetailTask(context, open_id, 3);
        } else if (OPEN_TYPE_BUY.equals(open_type)) {
            LinkHelper.showBuyDetailTask(context, open_id);
        } else if (OPEN_TYPE_TRADE.equals(open_type)) {
            LinkHelper.showTradeDetailTask(context, open_id, 5);
        } else if (OPEN_TYPE_BEAUTY.equals(open_type)) {
            LinkHelper.showBeautyDetailTask(context, open_id);
        } else if (OPEN_TYPE_NEWS.equals(open_type)) {
            LinkHelper.showNewsDetailTask(context, open_id);
        } else if (OPEN_TYPE_USER.equals(open_type)) {
            LinkHelper.showUserDetailTask(context, open_id);
        } else if (OPEN_TYPE_TOPIC_LIST.equals(open_type)) {
            LinkHelper.showTopicListTask(context, open_id);
        } else if (OPEN_TYPE_AUCTION_LIST.equals(open_type)) {
            LinkHelper.showAuctionListTask(context, open_id);
        } else if (OPEN_TYPE_TRADE_LIST.equals(open_type)) {
            LinkHelper.showTradeListTask(context, open_id);
        } else if (OPEN_TYPE_ORDER_SELL.equals(open_type)) { //订单
            LinkHelper.showOrderDetail(context, open_id, 2);
        } else if (OPEN_TYPE_ORDER_BUY.equals(open_type)) { //订单
            LinkHelper.showOrderDetail(context, open_id, 1);
        } else if (OPEN_TYPE_BUY_ORDER_LIST.equals(open_type)) {
            LinkHelper.getMyBuyOrderTask(context, open_link);
        } else if (OPEN_TYPE_SELL_ORDER_LIST.equals(open_type)) {
            LinkHelper.getMySellOrderTask(context, open_link);
        } else if (OPEN_TYPE_BUY_LIST.equals(open_type)) {
            LinkHelper.showBuyListTask(context, open_id);
        } else if (OPEN_TYPE_NEWS_LIST.equals(open_type)) {
            LinkHelper.showNewsListTask(context, open_id);
        } else if (OPEN_TYPE_BEAUTY_LIST.equals(open_type)) {
            LinkHelper.showBeautyListTask(context, open_id);
        } else if (OPEN_TYPE_ORDER_LIST.equals(open_type)) {
            LinkHelper.showUserOrderTask(context);
        } else if (OPEN_TYPE_ORDER.equals(open_type)) {
            LinkHelper.showOrderDetailTask(context, open_id);
        } else if (OPEN_TYPE_COMMENT.equals(open_type)) {
            LinkHelper.showMyCommentListTask(context);
        } else if (OPEN_TYPE_FOLLOW_TRADE_LIST.equals(open_type)) {
            LinkHelper.showFragmentBack(context, FragmentBackPage.USER_FOLLOW_LIST);
        } else if (OPEN_TYPE_MESSAGE.equals(open_type)) {
            // The message type switches the main screen's tab through a MENU_CHANGE broadcast (tab
            // 1, refresh_tab 3) instead of starting an activity. getOpenPendingIntent sends the
            // same extras.
            Intent action = new Intent("com.obtenex.app.action.MENU_CHANGE");
            action.putExtra("tab", 1);
            action.putExtra("refresh_tab", 3);
            context.sendBroadcast(action);
        } else if (OPEN_TYPE_WEB.equals(open_type)) {
            // A web type with an empty link does nothing at all; it does not fall back to
            // MainActivity.
            if (!TextUtils.isEmpty(open_link)) {
                LinkHelper.showWebActivityTask(context, open_title, open_link);
            }
        } else if (OPEN_TYPE_CERTIFY.equals(open_type)) {
            LinkHelper.showAddCertifyTask(context);
        } else if (OPEN_TYPE_CHAT.equals(open_type)) {
            LinkHelper.showUserChatTask(context, open_id, open_title);
        } else if (OPEN_TYPE_HOME.equals(open_type)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openActionTask(Context context, Advert advert) {
        // Maps the advert's relevant_* fields and title onto the generic dispatcher. Unlike the
        // PushInfo overload, the advert is not null-checked.
        openActionTask(context, advert.getRelevant_type(), advert.getRelevant_id(), advert.getTitle(), advert.getRelevant_link());
    }

    public static void openActionTask(Context context, PushInfo pushInfo) {
        if (pushInfo != null) {
            openActionTask(context, pushInfo.getRelevant_type(), pushInfo.getRelevant_id(), pushInfo.getTitle(), pushInfo.getRelevant_link());
        }
    }

    /**
     * Builds the intent a notification launches. This covers fewer types than openActionTask:
     * trade, user, order, chat and certify all fall through to MainActivity. The id is the
     * PendingIntent request code, so pushes with different ids get separate PendingIntents rather
     * than sharing one whose intent compares equal. Flags are 0, so an existing PendingIntent with
     * the same request code and equal intent is returned as it is.
     */
    public static PendingIntent getOpenPendingIntent(Context context, int id, String open_type, String open_id, String open_title, String open_link) {
        Intent intent;
        if (OPEN_TYPE_TOPIC.equals(open_type)) { //专栏
            intent = LinkHelper.getTopicDetailIntent(context, open_id);
        } else if (OPEN_TYPE_AUCTION.equals(open_type)) { //拍卖
            intent = LinkHelper.getAuctionDetailIntent(context, open_id);
        } else if (OPEN_TYPE_BUY.equals(open_type)) {
            intent = LinkHelper.getBuyDetailIntent(context, open_id);
        } else if (OPEN_TYPE_NEWS.equals(open_type)) {
            intent = LinkHelper.getNewsDetailIntent(context, open_id);
        } else if (OPEN_TYPE_BEAUTY.equals(open_type)) {
            intent = LinkHelper.getBeautyDetailIntent(context, open_id);
        } else if (OPEN_TYPE_TOPIC_LIST.equals(open_type)) {
            intent = LinkHelper.getTopicListIntent(context, open_id);
        } else if (OPEN_TYPE_AUCTION_LIST.equals(open_type)) {
            intent = LinkHelper.getAuctionListIntent(context, open_id);
        } else if (OPEN_TYPE_TRADE_LIST.equals(open_type)) {
            intent = LinkHelper.getTradeListIntent(context, open_id);
        } else if (OPEN_TYPE_BUY_LIST.equals(open_type)) {
            intent = LinkHelper.getBuyListIntent(context, open_id);
        } else if (OPEN_TYPE_BEAUTY_LIST.equals(open_type)) {
            intent = LinkHelper.getBeautyListIntent(context, open_id);
        } else if (OPEN_TYPE_NEWS_LIST.equals(open_type)) {
            intent = LinkHelper.getNewsListIntent(context, open_id);
        } else if (OPEN_TYPE_WEB.equals(open_type)) {
            intent = LinkHelper.getWebDetailIntent(context, open_link, open_title);
        } else if (OPEN_TYPE_COMMENT.equals(open_type)) {
            intent = LinkHelper.getMyCommentListIntent(context);
        } else if (OPEN_TYPE_MESSAGE.equals(open_type)) {
            // This intent has only an action and no component, yet it is still wrapped with
            // PendingIntent.getActivity below.
            intent = new Intent("com.obtenex.app.action.MENU_CHANGE");
            intent.putExtra("tab", 1);
            intent.putExtra("refresh_tab", 3);
        } else if (OPEN_TYPE_HOME.equals(open_type)) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        return PendingIntent.getActivity(context, id, intent, 0);
    }


    /**
     * 发送广播
     *
     * @param pushinfo
     */
    public static void sendBroadcast(Context context, PushInfo pushinfo) {
        // Only the comment and message relevant types send a refresh broadcast, using the same
        // action strings that getAction returns. Any other type, or a null push, sends nothing.
        if (pushinfo != null) {
            if ("comment".equals(pushinfo.getRelevant_type())) {
                sendBroadcast(context, "com.obtenex.app.action.MESSAGE_COMMENT_REFRESH");
            } else if ("message".equals(pushinfo.getRelevant_type())) {
                sendBroadcast(context, "com.obtenex.app.action.MESSAGE_CHAT_REFRESH");
            }
        }
    }


    /**
     * Starts from a MENU_CHANGE intent with no extras, and that is what a null push or an
     * unmatched type returns. Comment sets refresh_tab 2, while topic_list and message set
     * refresh_tab 1. Chat and notice replace the intent entirely with a different action, and chat
     * carries relevant_id so the receiver can tell which conversation changed.
     */
    public static Intent getTabAction(PushInfo pushinfo) {
        Intent action = new Intent("com.obtenex.app.action.MENU_CHANGE");

        if (pushinfo != null) {
            if ("comment".equals(pushinfo.getRelevant_type())) {
                action.putExtra("refresh_tab", 2);
            } else if ("topic_list".equals(pushinfo.getRelevant_type())) {
                action.putExtra("refresh_tab", 1);
            } else if ("message".equals(pushinfo.getRelevant_type())) {
                action.putExtra("refresh_tab", 1);
            } else if ("chat".equals(pushinfo.getRelevant_type())) {
                action = new Intent("com.obtenex.app.action.MESSAGE_CHAT_REFRESH");
                action.putExtra("relevant_id", pushinfo.getRelevant_id());
            } else if ("comment".equals(pushinfo.getRelevant_type())) {
                action = new Intent("com.obtenex.app.action.COMMENT_REFRESH");
            } else if ("notice".equals(pushinfo.getRelevant_type())) {
                action = new Intent("com.obtenex.app.action.NOTICE_REFRESH");
            }
        }
        return action;
    }

    /**
     * Returns null for a null push or any type other than comment or message, so callers must
     * check the result before building an Intent from it.
     */
    public static String getAction(PushInfo pushinfo) {
        if (pushinfo != null) {
            if ("comment".equals(pushinfo.getRelevant_type())) {
                return "com.obtenex.app.action.MESSAGE_COMMENT_REFRESH";
            } else if ("message".equals(pushinfo.getRelevant_type())) {
                return "com.obtenex.app.action.MESSAGE_CHAT_REFRESH";
            }
        }
        return null;
    }

    /**
     * 发送广播
     *
     * @param action
     */
    public static void sendBroadcast(Context context, String action) {
        // The intent is created before the context check, and a null context means nothing is
        // sent.
        Intent intent = new Intent(action);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

}
