/*
 * Builds the app's popup menus for chat lists, chat bubbles, topic, news, beauty, user-profile and
 * comment screens, plus a hook that recolours options-menu item text. Each show method anchors a
 * PopupMenu or PopupWindow to the tapped view. Items that depend on the caller's rights are added
 * in code with small numeric ids, the rest come from an XML menu inflated afterwards, and one
 * click listener dispatches on the item id. Destructive choices pass through a confirm dialog
 * whose positive button calls the supplied listener, so the listener, not this class, performs the
 * change. The methods are static and share no state, and since they create and show views they
 * belong on the UI thread.
 */
package com.obtenex.app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.inter.ConfirmDialogListener;
import com.android.core.util.DialogUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.GroupPower;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.listener.BeautyOnComplainListener;
import com.qcloud.im.utils.CommonHelper.ChatOnMenuListener;
import com.obtenex.app.listener.CommentOnMenuListener;
import com.obtenex.app.listener.TopicOnComplainListener;
import com.obtenex.app.listener.UserOnComplainListener;
import com.obtenex.app.listener.UserOnMenuListener;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.umeng.analytics.MobclickAgent;

/**
 * Holder of static menu builders; none of its methods need an instance, and nothing is kept
 * between calls.
 */
public class ViewHelper {
    /**
     * 聊天记录列表
     *
     * @param activity
     * @param v
     * @param isBlack
     * @param onListener
     */
    public static void showChatPopupMenu(final Activity activity, View v, final String uid, boolean isBlack, final
    UserOnMenuListener onListener) {
        final PopupMenu popupMenu = new PopupMenu(activity, v);
        Menu operateMenu = popupMenu.getMenu();
        // The third argument to add is the display order. A blacklisted peer gets the remove entry
        // (id 3, order 1); anyone else gets the add entry (id 2, order 2). The switch below tells
        // these ids apart from the XML items, which are matched by resource id.
        if (isBlack) {
            operateMenu.add(Menu.NONE, 3, 1, R.string.text_del_black);
        } else {
            operateMenu.add(Menu.NONE, 2, 2, R.string.text_add_black);
        }

        // Inflating into the same Menu adds the XML items, among them the profile entry handled
        // below, next to the blacklist entry added above.
        activity.getMenuInflater().inflate(R.menu.user_chat_menu, operateMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 2:
                        // The blacklist change is only requested from the dialog's positive
                        // button; the negative button just dismisses the dialog and leaves the
                        // listener uncalled.
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_add_black, R.string.text_ok,
                                new ConfirmDialogListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onAddBlack();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 3:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_del_black, R.string.text_ok,
                                new ConfirmDialogListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onRemoveBlack();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    // Opens the profile for the uid passed in by the caller, without any
                    // confirmation.
                    case R.id.menu_user:
                        LinkHelper.showUserMain(activity, uid);
                        break;
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * 话题详情
     *
     * @param activity
     * @param v
     * @param user
     * @param topic
     * @param onListener
     */
    public static void showDetailPopupMenu(final Activity activity, View v, final User user, final Topic topic,
                                           final String jb_url,
                                           final TopicOnComplainListener onListener,
                                           final CustomShareBoard.SharePostListener
            snsPostListener) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        Menu operateMenu = popupMenu.getMenu();
        // Share (id 2) is offered to every viewer, including one with no logged-in user.
        operateMenu.add(Menu.NONE, 2, 1, R.string.menu_share);
        if (topic.getType() == 1) {
        }
        // With a null user the menu holds only share plus the XML items, so every rights-based
        // entry below is skipped.
        if (user != null) {
            if (user.getGroup_power() != null) {
                // getAdminPower receives the topic's group id and the user's group powers. A null
                // result adds none of the admin entries.
                GroupPower gp = CommonUtil.getAdminPower(topic.getGid(), user.getGroup_power());
                if (gp != null) {
                    // Power tiers: above 2 adds top (id 6) and untop (id 7), above 1 adds delete
                    // (id 4), and any non-null GroupPower adds mark-best (id 5). For example,
                    // power 2 yields delete and best only, while power 3 yields all four.
                    if (gp.getPower() > 2) {
                        operateMenu.add(Menu.NONE, 6, 2, R.string.menu_istop);
                    }
                    if (gp.getPower() > 1) {
                        operateMenu.add(Menu.NONE, 4, 1, R.string.menu_delete);
                    }
                    if (gp.getPower() > 2) {
                        operateMenu.add(Menu.NONE, 7, 4, R.string.menu_notop);
                    }
                    operateMenu.add(Menu.NONE, 5, 3, R.string.menu_isbest);
                }
            }
            // The topic's author may delete it too. The findItem(4) check stops a second delete
            // entry when the admin branch already added one.
            if (user.getId().equals(topic.getUid()) && operateMenu.findItem(4) == null) {
                operateMenu.add(Menu.NONE, 4, 1, R.string.menu_delete);
            }
            // An appraisal entry (id 8) appears only when the topic's is_appraisal value is
            // positive.
            if (topic.getIs_appraisal() > 0) {
                operateMenu.add(Menu.NONE, 8, 1, R.string.action_topic_appraisal);
            }
        }
        // XML items from topic_menu, such as copy and complain, are merged after the code-added
        // entries.
        activity.getMenuInflater().inflate(R.menu.topic_menu, operateMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 2:
                        // Sharing is delegated to the SocialHelper instance, which receives the
                        // topic and the caller's post listener.
                        SocialHelper.getInstance(activity).setShareTopic(activity, topic, snsPostListener);
                        break;
                    case 4:
                        // Removal, best, top and untop each require confirmation, and each
                        // positive button calls its own listener method.
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_remove, R.string.text_ok,
                                new
                                        ConfirmDialogListener
                                                () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onTopicRemove();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 5:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_isbest, R.string.text_ok, new
                                ConfirmDialogListener
                                        () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onTopicBest();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 6:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_istop, R.string.text_ok, new
                                ConfirmDialogListener
                                        () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onTopicTop();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 7:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_notop, R.string.text_ok, new
                                ConfirmDialogListener
                                        () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onTopicTopCancel();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 8:
                        // Appraisal calls the listener directly with no confirm dialog.
                        onListener.onTopicAppraisal();
                        break;
                    case R.id.menu_copy:
                        // Copies the topic's URL, not its text, to the clipboard through
                        // CommonUtil.
                        CommonUtil.copyText(activity, topic.getUrl());
                        break;
                    case R.id.menu_complain:
                        // Opens the complaint page given by the caller's jb_url in the in-app web
                        // activity, titled with the complain string.
                        LinkHelper.showWebActivity(activity, activity.getResources().getString(R.string.menu_complain),
                                jb_url);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    public static void showUserInfoPopupMenu(final Activity activity, View v, final User loginUser, final User user, final
                                             CustomShareBoard.SharePostListener snsPostListener, final UserOnComplainListener onListener) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        Menu operateMenu = popupMenu.getMenu();
        // Only admins with power 3 or more can lock or unlock; a visitor (no loginUser) can't.
        if (loginUser != null && loginUser.getAdmin_power() > 2) {
            if (user.getStatus() == 0) {
                operateMenu.add(Menu.NONE, 3, 2, R.string.menu_unlock);
            } else {
                operateMenu.add(Menu.NONE, 2, 1, R.string.menu_lock);
            }
        }
        // The XML user_menu adds the complain entry for every viewer, whatever their admin power.
        activity.getMenuInflater().inflate(R.menu.user_menu, operateMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 2:
                        // Lock and unlock both confirm first. Only the positive button calls
                        // onUserLock or onUserUnLock.
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_lock, R.string.text_ok, new
                                ConfirmDialogListener
                                        () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onUserLock();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case 3:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_unlock, R.string.text_ok, new
                                ConfirmDialogListener
                                        () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onUserUnLock();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case R.id.menu_complain:
                        // The complaint URL here comes from the viewed user's own jb_url.
                        LinkHelper.showWebActivity(activity, activity.getResources().getString(R.string.menu_complain),
                                user.getJb_url());
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * 资讯详情
     *
     * @param activity
     * @param v
     * @param topic
     * @param snsPostListener
     */
    public static void showDetailPopupMenu(final Activity activity, View v, final Topic topic, final CustomShareBoard
            .SharePostListener snsPostListener) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        Menu operateMenu = popupMenu.getMenu();
        // No code-added items here: the news menu is exactly the news_menu XML, with share as its
        // only handled entry.
        activity.getMenuInflater().inflate(R.menu.news_menu, operateMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        //友盟统计
                        MobclickAgent.onEvent(activity, "topic_share");
                        // Shares by the same SocialHelper path as the topic menu, after the
                        // analytics event above is recorded.
                        SocialHelper.getInstance(activity).setShareTopic(activity, topic, snsPostListener);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * 美女详情
     *
     * @param activity
     * @param v
     * @param loginUser
     * @param beatuy
     * @param snsPostListener
     */
    public static void showBeatuyDetailPopupMenu(final Activity activity, View v, final User loginUser, final Beauty beatuy,
                                                 final
                                                 BeautyOnComplainListener onListener,
                                                 final CustomShareBoard.SharePostListener snsPostListener) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        Menu operateMenu = popupMenu.getMenu();
        // loginUser must be non-null, since its id is read unconditionally. Only the beauty's
        // uploader gets the delete entry (id 2).
        if (loginUser.getId().equals(beatuy.getUid())) {
            operateMenu.add(Menu.NONE, 2, 1, R.string.menu_delete);
        }
        activity.getMenuInflater().inflate(R.menu.beauty_menu, operateMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete confirms before calling onBeautyRemove. The XML share entry records the
                // beauty_share analytics event.
                switch (item.getItemId()) {
                    case 2:
                        DialogUtil.showConfrimDialog(activity, R.string.text_confirm_remove, R.string.text_ok,
                                new
                                        ConfirmDialogListener
                                                () {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        onListener.onBeautyRemove();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case R.id.menu_share:
                        //友盟统计
                        MobclickAgent.onEvent(activity, "beauty_share");

                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    public static void showChatItemPopupMenu(Activity activity, View v, int menuType, final ChatOnMenuListener
            onListener) {
        // Inflating with a null parent means the XML root's layout params are not applied. The
        // PopupWindow below sizes itself with WRAP_CONTENT to fit the content.
        View popView = activity.getLayoutInflater().inflate(R.layout.popup_menu, null);
        // The final true makes the window focusable, so it takes key and touch focus while shown.
        final PopupWindow menuPopWin = new PopupWindow(popView, ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // menuType 1 reveals copy and delete, and menuType 2 reveals delete only. For any other
        // value this code makes no entry visible and attaches no click handlers.
        if (menuType == 1) {
            TextView menuCopy = (TextView) popView.findViewById(R.id.menu_copy);
            menuCopy.setVisibility(View.VISIBLE);
            TextView menuDelete = (TextView) popView.findViewById(R.id.menu_delete);
            menuDelete.setVisibility(View.VISIBLE);
            menuCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click runs the listener callback first and then dismisses the window.
                    onListener.onCopy();
                    menuPopWin.dismiss();
                }
            });
            menuDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onDelete();
                    menuPopWin.dismiss();
                }
            });
        } else if (menuType == 2) {
            TextView menuDelete = (TextView) popView.findViewById(R.id.menu_delete);
            menuDelete.setVisibility(View.VISIBLE);
            menuDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onDelete();
                    menuPopWin.dismiss();
                }
            });
        }
        menuPopWin.setOutsideTouchable(true);
        // A BitmapDrawable built from a null bitmap gives the window a background that draws
        // nothing.
        menuPopWin.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        menuPopWin.setOutsideTouchable(false);
        menuPopWin.setAnimationStyle(android.R.style.Animation_Dialog);
        menuPopWin.update();
        // showAsDropDown already places the window below the anchor, so adding the anchor's
        // measured height pushes it down one more anchor height, and the window is also shifted 50
        // px right. For example, a 120 px tall bubble puts the menu 120 px below the bubble's
        // bottom edge.
        int y = v.getMeasuredHeight();
        menuPopWin.showAsDropDown(v, +50, y);
    }

    @SuppressWarnings("deprecation")
    public static void showCommentItemPopupMenu(Activity activity, View v, User user, Topic topic, final Comment
            comment, final
                                                CommentOnMenuListener onListener) {
        // Deleting a comment takes group power above 2 for the topic's group, a stricter bar than
        // the topic-delete entry, which needs only above 1.
        boolean delete = false;
        if (user != null) {
            if (user.getGroup_power() != null) {
                GroupPower gp = CommonUtil.getAdminPower(topic.getGid(), user.getGroup_power());
                if (gp != null) {
                    if (gp.getPower() > 2) {
                        delete = true;
                    }
                }
            }
        }
        // Without that power nothing is shown and the long-press has no effect. This includes a
        // null user or one with no group powers.
        if (delete) {
            View popView = activity.getLayoutInflater().inflate(R.layout.popup_menu, null);
            final PopupWindow menuPopWin = new PopupWindow(popView, ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView menuRemove = (TextView) popView.findViewById(R.id.menu_delete);
            menuRemove.setVisibility(View.VISIBLE);
            menuPopWin.setOutsideTouchable(true);
            menuPopWin.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            menuPopWin.setOutsideTouchable(false);
            menuPopWin.setAnimationStyle(android.R.style.Animation_Dialog);
            menuPopWin.update();
            menuRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the comment captured from the arguments, so it knows
                    // which row to remove.
                    onListener.onRemove(comment);
                    menuPopWin.dismiss();
                }
            });

            // Unlike the chat menu, this one sits directly under the anchor with no offset.
            menuPopWin.showAsDropDown(v);
        }
    }

    /**
     * Installs a LayoutInflater.Factory on the activity's inflater. Because a LayoutInflater
     * accepts only one factory, this must run before another factory is set on it, or setFactory
     * throws.
     */
    public static void setActivityMenuColor(final Activity activity) {
        LayoutInflater.from(activity).setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Only the platform's internal icon-menu and action-menu item views are
                // intercepted. Their fully qualified class names are matched without regard to
                // case.
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name
                        .equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                    try {
                        LayoutInflater f = activity.getLayoutInflater();
                        // A null prefix is passed because the name is already fully qualified.
                        final View createView = f.createView(name, null, attrs);
                        if (createView instanceof TextView) {
                            final TextView textView = (TextView) createView;
                            // The colour change is posted to the thread's message queue instead of
                            // applied at once. It then runs after the current inflation returns,
                            // when the new view has been set up.
                            new Handler().post(new Runnable() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                public void run() {
                                    // Forces white item text using the app's colour resource.
                                    textView.setTextColor(activity.getResources().getColor(R.color.white));
                                }
                            });
                        }
                        // Returning the created view makes the inflater use it in place of
                        // building its own.
                        return createView;
                    } catch (InflateException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If creating the view fails, the exception is printed and null is returned,
                    // so the inflater builds the view itself and no recolour is applied.
                    return null;
                }
                // Returning null for every other tag leaves all other inflation to the inflater's
                // default handling.
                return null;
            }
        });
    }
}
