/*
 * Fills a paged list of comments and lets the logged-in user reply to a comment or mark it.
 * getView builds each row from a Comment and picks one of two row layouts by ctype. It shows or
 * hides the reply button by type and offer price. Taps on the row, its text or the reply button go
 * to showReplyPop, which saves the comment's id and tid in fields and then shows one shared reply
 * popup. initReplyPopWin creates that popup once and reuses it afterwards. Sending from the popup
 * runs saveReply, which posts the text against the saved ids and broadcasts a refresh; saveMark
 * does the same for a mark.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.adapter.PagingBaseAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.util.ActivityUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddCommentTask;
import com.obtenex.app.task.AddMarkTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.dorvavia.util.ImageUtils;

/**
 * 评论
 * 
 */
public class CommentAdapter extends PagingBaseAdapter<Comment> {

    /**
     * Row style passed to the constructor. COMMENT_MY uses item_me_comment, with a bottom divider
     * and a topic preview. Any other value uses item_comment, with the icon_good badge.
     */
    public static final int COMMENT_MY = 1;// 我的评论
    public static final int COMMENT_TOPIC = 2;// 話題評論

    private LayoutInflater inflater;
    private Animation layoutAnim, btnGoodAnim;
    /**
     * Single reply popup shared by every row. It stays null until the first reply tap and is then
     * reshown, so its hint is set again on each show.
     */
    private PopupWindow replyPopupWin;
    /**
     * Target of the next reply. showReply writes comment_id and tid before the popup appears, and
     * saveReply reads them when Send is tapped; a tap on another row overwrites them.
     */
    private String comment_id;
    private String tid;

    /**
     * Content view of replyPopupWin, inflated once and kept so that later calls and the dismiss
     * listener work on the same views.
     */
    private View popView;
    /**
     * Reply input, looked up again from popView on every initReplyPopWin call.
     */
    private EditText et_message;

    private int ctype = COMMENT_MY;

    /**
     * Read in getView: when it is 3, a positive offer price is added to the text and the reply
     * button is hidden. Any other value keeps the reply button visible.
     */
    private int type = 1; // 1为普通评论，，，3为招标评论

    /**
     * ctype is fixed for the adapter's life, so every recycled row keeps the layout and holder it
     * was inflated with.
     */
    public CommentAdapter(Context context, int ctype) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.ctype = ctype;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rows are recycled through ViewHolder. For that reason each visibility and listener below is
     * set again on every call, in both branches, so that a reused row does not keep the previous
     * comment's state.
     */
    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (ctype == COMMENT_MY) {
                convertView = inflater.inflate(R.layout.item_me_comment, null);
            } else {
                convertView = inflater.inflate(R.layout.item_comment, null);
            }
            holder = new ViewHolder();
            holder.iv_avatar = (CircularImage) convertView.findViewById(
                    R.id.iv_avatar);
            holder.iv_vip = convertView.findViewById(
                    R.id.iv_vip);
            holder.tv_nickname = (TextView) convertView.findViewById(
                    R.id.tv_nickname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(
                    R.id.tv_content);
            holder.tv_content = (TextView) convertView.findViewById(
                    R.id.tv_content);
            holder.view_comment = convertView.findViewById(R.id.view_comment);
            holder.view_topic = convertView.findViewById(R.id.view_topic);
            holder.iv_topic_pic = (ImageView) convertView.findViewById(
                    R.id.iv_topic_pic);
            holder.tv_topic_nickname = (TextView) convertView.findViewById(
                    R.id.tv_topic_nickname);
            holder.tv_topic_content = (TextView) convertView.findViewById(
                    R.id.tv_topic_content);
            holder.tv_comment_append = (TextView) convertView.findViewById(
                    R.id.tv_comment_append);
            holder.tv_comment_content = (TextView) convertView.findViewById(
                    R.id.tv_comment_content);

            // bottom_line is looked up only for COMMENT_MY rows, and icon_good only for the other
            // layout. Each is used only in the matching branch further down.
            if (ctype == COMMENT_MY) {
                holder.tv_reply = (TextView) convertView.findViewById(
                        R.id.tv_reply);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                holder.item_view = convertView.findViewById(R.id.item_view);
            } else {
                holder.tv_reply = (TextView) convertView.findViewById(
                        R.id.tv_reply);
                holder.item_view = convertView.findViewById(R.id.item_view);
                holder.icon_good = convertView.findViewById(R.id.icon_good);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置布局数据填充
        final Comment comment = list.get(position);
        // The add time is shown as the span from now, as TimeUtil.getBetween formats it.
        holder.tv_time.setText(TimeUtil.getBetween(comment.getAdd_time()));
        holder.tv_nickname.setText(comment.getNickname());
        ImageUtils.setCacheImage(context, holder.iv_avatar, comment.getAvatar(),
                2, R.drawable.ic_default_avatar);

        // Text for comments without a parent comment: the content, plus the offer price as plain
        // digits when type is 3 and the price is positive. For example, content "ok" with price 50
        // gives "ok50".
        StringBuffer sb = new StringBuffer();
        sb.append(comment.getContent());
        if (type == 3) { // 说明招标评论
            if (comment.getOffer_price() > 0) {
                sb.append(comment.getOffer_price() + "");
                holder.tv_reply.setVisibility(View.GONE);
            } else {
                holder.tv_reply.setVisibility(View.VISIBLE);
            }

        } else {
            holder.tv_reply.setVisibility(View.VISIBLE);
        }

        // A reply to another comment is shown through text_topic_reply with the parent's nickname
        // and this comment's content, rendered as HTML. This path uses getContent directly, so the
        // offer-price text built above appears only on comments without a parent.
        if (comment.getComment() != null) {
            holder.tv_comment_content.setVisibility(View.VISIBLE);

            String parent_comment = context.getResources().getString(
                    R.string.text_topic_reply, comment.getComment().getNickname(), comment.getContent());
            holder.tv_content.setText(Html.fromHtml(parent_comment));
        } else {
            // HtmlUtil.dealContent renders the text. Its link callback opens any tapped URL in the
            // web activity with an empty title.
            holder.tv_content.setText(
                    HtmlUtil.dealContent(context, holder.tv_content, sb.toString(),
                            new UrlClickableSpanListener() {

                                @Override
                                public void onClick(String type,
                                        String id,
                                        String url) {
                                    LinkHelper.showWebActivity(context,
                                            "",
                                            url);
                                }
                            }));
        }

        // topic
        if (comment.getTopic() != null && ctype == COMMENT_MY) {
            // The topic preview shows only on COMMENT_MY rows that carry a topic. Tapping it opens
            // the topic detail for the comment's own tid.
            holder.view_topic.setVisibility(View.VISIBLE);
            holder.tv_topic_nickname.setText(comment.getTopic().getNickname());
            holder.tv_topic_content.setText(comment.getTopic().getSummary());
            setCacheImage(holder.iv_topic_pic,
                    comment.getTopic().getPic(),
                    R.drawable.img_default_small);
            holder.view_topic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinkHelper.showTopicDetail(context,
                            comment.getTid());
                }
            });
            if (comment.getComment() != null) {
            }
        } else {
            // Hidden in every other case so that a recycled row does not show a stale preview.
            holder.view_topic.setVisibility(View.GONE);
        }

        // 显示评论
        holder.tv_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReplyPop(v, comment);
            }
        });
        // The content text (set just above) and the whole row both open the reply popup for this
        // comment.
        holder.item_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReplyPop(v, comment);
            }
        });

        // The profile opens only for comments that are not anonymous. For anonymous ones the tap
        // does nothing.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comment.getIs_anonymous() == 0) {
                    LinkHelper.showUserMain(context,
                            comment.getUid());
                }
            }
        });
        // The VIP badge shows only when the author is a VIP and the comment is not anonymous, so
        // that the badge does not reveal an anonymous author's status.
        if(comment.getIs_vip()>0 && comment.getIs_anonymous() == 0){
            holder.iv_vip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_vip.setVisibility(View.GONE);
        }


        if (ctype == COMMENT_MY) {
            if (holder.tv_reply != null) {
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showReplyPop(v, comment);
                    }
                });
            }

            // Only the last row gets the divider without a bottom edge. For example, with 5 items
            // only position 4 does, because getCount() - 1 is 4.
            if (position == (getCount() - 1)) {
                holder.bottom_line.setBackgroundResource(
                        R.drawable.list_bottom_nobottom_line);
            } else {
                holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_line);
            }
        } else {
            if (holder.tv_reply != null) {
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showReplyPop(v, comment);
                    }
                });
                // The badge shows when getIs_me_reward() is positive and is hidden otherwise, so
                // that a recycled row does not keep a stale badge.
                if (comment.getIs_me_reward() > 0) {
                    holder.icon_good.setVisibility(View.VISIBLE);
                } else {
                    holder.icon_good.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    /**
     * Without a logged-in user, this opens the login screen with request code 34 instead.
     * Otherwise it saves the target ids first, then either builds the popup or reshows the
     * existing one at the bottom of the window. In both cases it sets the hint from
     * text_topic_comment_reply with the comment's nickname.
     */
    private void showReplyPop(View v, Comment comment) {
        if (((ObteNexApplication) application).getLoginUser() != null) {
            showReply(comment);
            final String commentMsg = context.getResources().getString(
                    R.string.text_topic_comment_reply, comment.getNickname());
            // First reply tap: the popup does not exist yet, so initReplyPopWin builds and shows
            // it.
            if (replyPopupWin == null) {
                initReplyPopWin(v, comment);
                et_message.setHint(commentMsg);
            } else {
                replyPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                et_message.setHint(commentMsg);
            }
        } else {
            LinkHelper.showUserLogin((Activity) context, 34);
        }
    }

    /**
     * Builds a drop-down tool popup with a mark button and a reply button. It is shown 10 px to
     * the right of the anchor's bottom edge and 40 px above it. It does not take focus and closes
     * on outside touches.
     */
    private void initPopWindow(View view, final Context context, final Comment comment) {
        View popView = LayoutInflater.from(context).inflate(
                R.layout.pop_comment_tools, null);
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(false);
        // A background drawable is set here, even an empty one, because PopupWindow needs one for
        // outside touches to dismiss it on older platform versions.
        BitmapDrawable dw = new BitmapDrawable(context.getResources(),
                (Bitmap) null);

        popupWindow.setBackgroundDrawable(dw);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.menu_tool);
        // 设置窗口显示位置
        popupWindow.showAsDropDown(view, 10, -40);
        final TextView btn_good = (TextView) popView.findViewById(R.id.btn_good);
        TextView btn_reply = (TextView) popView.findViewById(R.id.btn_reply);

        btn_good.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marking needs a logged-in user. Without one, it shows a toast and opens the
                // login screen with request code 34; otherwise it closes the tool popup before
                // sending the mark.
                if (((ObteNexApplication) application).getLoginUser() == null) {
                    ActivityUtil.showToast(context, R.string.text_no_login);
                    LinkHelper.showUserLogin((Activity) context,
                            34);
                } else {
                    popupWindow.dismiss();
                    saveMark(btn_good, comment.getTid(), comment.getId());
                }
            }
        });
        btn_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CorePreferences.DEBUG("回复 comment：" + comment.getId());
                initReplyPopWin(v, comment);
            }
        });

    }

    /**
     * saveReply reads these fields, not the comment object, so this must run before the reply
     * popup is shown.
     */
    private void showReply(Comment comment) {
        this.comment_id = comment.getId();
        this.tid = comment.getTid();
    }

    /**
     * Reuses popView and replyPopupWin when they already exist. It still applies the popup
     * settings again, shows the popup at the bottom of view's window and binds every listener
     * again on each call. The popup takes focus and resizes with the soft keyboard, so the input
     * stays visible above the keyboard.
     */
    private void initReplyPopWin(final View view, final Comment comment) {
        if (popView == null) {
            popView = LayoutInflater.from(context).inflate(
                    R.layout.pop_msg_reply, null);
        }
        if (replyPopupWin == null) {
            replyPopupWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }
        replyPopupWin.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable(context.getResources(),
                (Bitmap) null);
        replyPopupWin.setBackgroundDrawable(dw);
        // 设置点击窗口外边窗口消失
        replyPopupWin.setOutsideTouchable(true);
        // 设置动画
        replyPopupWin.setAnimationStyle(R.style.menu_tool);
        // The cancel, dismiss and focus listeners below capture this manager to hide or show the
        // keyboard.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        replyPopupWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置窗口显示位置
        replyPopupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 设置窗口边外点击事件
        replyPopupWin.setTouchInterceptor(new View.OnTouchListener() {

            // Returning false passes every touch on to the popup's normal handling, including the
            // outside-touch dismissal.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        final Button btn_send = (Button) popView.findViewById(R.id.btn_send);
        ImageView iv_cancel = (ImageView) popView.findViewById(R.id.iv_cancel);
        et_message = (EditText) popView.findViewById(R.id.et_message);

        // Replies are capped at 200 characters; the filter cuts off longer typed or pasted input.
        InputFilter[] filters = { new InputFilter.LengthFilter(200) };
        et_message.setFilters(filters);
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        final String commentMsg = context.getResources().getString(
                R.string.text_topic_comment_reply, comment.getNickname());
        et_message.setHint(commentMsg);

        // Send checks login again, because the session may have ended while the popup was open.
        // Otherwise it posts the typed text.
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((ObteNexApplication) application).getLoginUser() == null) {
                    ActivityUtil.showToast(context, R.string.text_no_login);
                    LinkHelper.showUserLogin((Activity) context,
                            34);
                } else {
                    saveReply(replyPopupWin, et_message);
                }
            }
        });

        // Cancel closes the popup and asks the input method to hide using the anchor view's window
        // token.
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyPopupWin.dismiss();
                imm.hideSoftInputFromInputMethod(view.getWindowToken(),
                        0);
            }
        });

        // Every dismissal, including one from an outside touch, hides the keyboard and clears the
        // draft, so the popup opens empty the next time.
        replyPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 隐藏键盘
                imm.hideSoftInputFromWindow(popView.getWindowToken(), 0);
                replyPopupWin.dismiss();
                et_message.setText("");
            }
        });
        // Focus is requested right after showing so that the keyboard can open at once. The focus
        // listener opens it again whenever the field regains focus.
        et_message.setFocusable(true);
        et_message.requestFocus();
        ActivityUtil.onFocusChange(et_message, et_message.isFocused());
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imm.showSoftInput(v, 0);
                }
            }
        });
        et_message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Empty text only shows text_reply_error. Otherwise AddCommentTask sends the text with the
     * saved comment_id and tid. On completion, the popup closes, the draft clears and the result's
     * message is shown as a toast. A COMMENT_REFRESH broadcast lets listening screens reload, and
     * the user info is refreshed.
     */
    private void saveReply(final PopupWindow popwin, final EditText et_message) {
        String message = et_message.getText().toString();
        if (TextUtils.isEmpty(message)) {
            ActivityUtil.showToast(context, R.string.text_reply_error);
            return;
        }
        AddCommentTask releaseTopicTask = new AddCommentTask(context, message,
                comment_id, tid, false);
        releaseTopicTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {

            @Override
            public void onComplete(CommonResult<Topic> cs) {
                popwin.dismiss();
                et_message.setText("");
                // 刷新回复
                ActivityUtil.showToast(context, cs.getErrorMsg());
                UIHelper.sendBroadcast((Activity) context,
                        "com.obtenex.app.action.COMMENT_REFRESH");
                LinkHelper.refreshUserInfo((Activity) context);
            }
        });
        releaseTopicTask.execute();
    }

    /**
     * On success, this plays layout_anim on the given view and makes the view visible when the
     * animation starts. It then sends the same refresh broadcast and user refresh as a reply does;
     * errors are ignored.
     */
    private void saveMark(final View view, String tid, String comment_id) {
        AddMarkTask addMarkMark = new AddMarkTask(context, tid, comment_id);
        addMarkMark.setOnFinishExecute(new AddMarkTask.AddMarkTaskOnFinishExecute() {

            @Override
            public void onSuccess(CommonResult<Comment> cs) {
                btnGoodAnim = AnimationUtils.loadAnimation(context,
                        R.anim.layout_anim);
                btnGoodAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                view.startAnimation(btnGoodAnim);
                UIHelper.sendBroadcast((Activity) context,
                        "com.obtenex.app.action.COMMENT_REFRESH");
                LinkHelper.refreshUserInfo((Activity) context);
            }

            @Override
            public void onError() {
            }
        });
        addMarkMark.execute();
    }

    /**
     * Row views looked up once per inflated row; a view missing from the chosen layout stays null.
     */
    private final static class ViewHolder {
        private CircularImage iv_avatar;
        private View iv_vip;
        private TextView tv_nickname;
        private TextView tv_time;
        private TextView tv_content;
        // 回复内容
        private View view_comment;
        private View view_topic;
        private ImageView iv_topic_pic;
        private TextView tv_topic_nickname;
        private TextView tv_topic_content;

        private TextView tv_comment_append;
        private TextView tv_comment_content;

        // Button
        private View item_view;
        private TextView tv_reply;
        private View icon_good;

        private View bottom_line;

    }

}
