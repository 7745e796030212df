/*
 * Trade version of the topic detail screen. It keeps the parent's lifecycle and topic loading,
 * swaps in a trade layout, and adds price, quantity, status, appraisal, guarantee and tag display,
 * along with buy, chat, share and warning actions. refreshUI runs the parent's version, fills the
 * trade views, and ends in refreshBottomUI, which shows the trade toolbar. The comment toolbar and
 * the trade toolbar take turns: showComment and hideComment swap them and set isShowComment, and
 * onKeyDown reads that flag so back closes comment mode before it closes the screen.
 */
package com.obtenex.app.ui.topic;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.bean.common.CommonResult;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.android.core.view.TagCloudView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.task.AddOrderTask;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * curTopic, tid, type, isShowComment, et_comment, btn_comment_send, iv_cancel, iv_fav and
 * topic_tools are used below but declared in the inherited classes, not here.
 */
public class TradeDetailActivity extends TopicDetailActivity {

    private View trade_tools;
    protected View view_appraisal, view_alert, icon_status;
    private ImageView iv_comment, iv_message, iv_share;
    private Button btn_buy, btn_chat;
    private TextView tv_price, tv_number;
    protected TextView tv_content_post, tv_content_trade, tv_guarantee;
    protected TagCloudView topic_sign_view;
    protected View content_post_view;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        super.preparedCreate(savedInstanceState);
        // Set after the parent's preparedCreate, so this layout replaces any layout set there, and
        // every later findViewById searches activity_trade.
        setContentView(R.layout.activity_trade);
    }

    @Override
    protected void initView() {
        // super.initView runs first, so the inherited views are also looked up by id inside the
        // trade layout.
        super.initView();
        trade_tools = findViewById(R.id.trade_tools);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_number = (TextView) findViewById(R.id.tv_number);
        view_alert = findViewById(R.id.view_alert);
        view_appraisal = findViewById(R.id.view_appraisal);
        icon_status = findViewById(R.id.icon_status);

        content_post_view = findViewById(R.id.content_post_view);
        tv_content_post = (TextView) findViewById(R.id.tv_content_post);
        tv_content_trade = (TextView) findViewById(R.id.tv_content_trade);
        topic_sign_view = (TagCloudView) findViewById(R.id.topic_sign_view);
        tv_guarantee = (TextView) findViewById(R.id.tv_guarantee);
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_topic_comment");
                showComment();
            }
        });
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs a loaded topic. The receiving User is built only from the topic
                // owner's uid, avatar, nickname and lean id. With no logged-in user, the login
                // screen opens instead of the chat.
                if (curTopic != null) {
                    MobclickAgent.onEvent(thisInstance, "trade_topic_chat");
                    User toUser = new User();
                    toUser.setId(curTopic.getUid());
                    toUser.setAvatar(curTopic.getAvatar());
                    toUser.setNickname(curTopic.getNickname());
                    toUser.setLean_id(curTopic.getLean_id());

                    if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                        // 34: login request code
                        LinkHelper.showUserLogin(thisInstance, 34);
                    }
                    else {
                        LinkHelper.showUserChat(thisInstance, toUser, curTopic);
                    }
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_topic_share");
                SocialHelper helper = SocialHelper.getInstance(thisInstance);
                helper.setShareTopic(thisInstance, curTopic, new CustomShareBoard.SharePostListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform) {
                        // Only a completed share is reported, with the topic id; cancel and error
                        // do nothing.
                        shareTopicComplete(curTopic.getId());
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform) {

                    }
                });
            }
        });

        view_appraisal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_appraisal");
                appraisalTopic();
            }
        });

        view_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_waring");
                showTradeWaringDialog();
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "trade_topic_buy");
                // Buying needs a login and uses the same request code 34 as chat. On success, the
                // new order's id from the result data opens the order confirmation screen; onError
                // leaves the screen unchanged.
                if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                    LinkHelper.showUserLogin(thisInstance, 34);
                }
                else {
                    AddOrderTask addOrderTask = new AddOrderTask(thisInstance, tid);
                    addOrderTask.setOnFinishExecute(new AddOrderTask.AddOrderTaskOnFinishExecute() {

                        @Override
                        public void onSuccess(CommonResult<Order> result) {
                            LinkHelper.showOrderConfirm(thisInstance, result.getResultData().getId());
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    addOrderTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
                }
            }
        });

        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables send, and empty text only disables it, so the button stays
                // visible either way. iv_message is hidden in both branches. iv_cancel is hidden
                // once text exists and keeps that state when the text is cleared.
                if (s.length() > 0) {
                    btn_comment_send.setEnabled(true);
                    btn_comment_send.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.GONE);
                }
                else {
                    btn_comment_send.setEnabled(false);
                    btn_comment_send.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * builder.show() returns the dialog it shows, and that dialog is kept so the layout's own
     * cancel text can dismiss it. setCancelable(true) also lets the back key close it.
     */
    private void showTradeWaringDialog() {
        View alertView = getLayoutInflater().inflate(R.layout.pop_tarde_warn, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(alertView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.show();
        TextView btn_cancel = (TextView) alertView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void refreshUI(Topic topic) {
        super.refreshUI(topic);
        // type comes from the parent class. A value of 0 or less accepts any topic type; a
        // positive value that differs from the loaded topic's type shows an error toast and closes
        // the screen.
        if (type > 0 && type != topic.getType()) {
            showToast(R.string.text_trade_error);
            finish(); // 话题类型切换错误
        }
        tv_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
        if (!TextUtils.isEmpty(topic.getTrade_num())) {
            // Quantity is written only when the string is non-empty; otherwise the text from the
            // layout or from an earlier load stays.
            tv_number.setText("数量：" + topic.getTrade_num());
        }
        // Status 3 disables buying and shows the status icon. Any other status enables buying
        // again, so a later refresh can undo it.
        if (topic.getStatus() == 3) {
            btn_buy.setEnabled(false);
            icon_status.setVisibility(View.VISIBLE);
        }
        else {
            btn_buy.setEnabled(true);
            icon_status.setVisibility(View.GONE);
        }
        // Exactly one of the appraisal and warning views is visible. A positive appraisal flag
        // shows the appraisal entry, and 0 or less shows the trade warning.
        if (topic.getIs_appraisal() > 0) {
            view_appraisal.setVisibility(View.VISIBLE);
            view_alert.setVisibility(View.GONE);
        }
        else {
            view_appraisal.setVisibility(View.GONE);
            view_alert.setVisibility(View.VISIBLE);
        }

        // The empty-string prefix turns the number into text, because setText with a bare int
        // would treat it as a string resource id.
        if (topic.getUser().getTrade_guarantee() > 0) {
            tv_guarantee.setText("" + topic.getUser().getTrade_guarantee());
            tv_guarantee.setVisibility(View.VISIBLE);
        }
        else {
            tv_guarantee.setVisibility(View.GONE);
        }

        List<String> tags = TextUtil.StringToList(topic.getTags());
        if (tags != null && tags.size() > 0) {
            topic_sign_view.setTags(tags);
            topic_sign_view.setVisibility(View.GONE);
        }

        refreshBottomUI(topic);
    }

    /**
     * Shows the favourite icon and the trade toolbar and hides the comment toolbar. Chat is
     * disabled when the logged-in user's id equals the topic's uid, so the owner cannot chat with
     * themselves. With no login or no topic, the chat button keeps its current state.
     */
    protected void refreshBottomUI(Topic topic) {
        iv_fav.setVisibility(View.VISIBLE);

        if (topic != null && ((ObteNexApplication) mApplication).getLoginUser() != null
                && ((ObteNexApplication) mApplication).getLoginUser().getId().equals(topic.getUid())) {
            btn_chat.setEnabled(false);
        }

        trade_tools.setVisibility(View.VISIBLE);
        topic_tools.setVisibility(View.GONE);
    }

    /**
     * Enters comment mode: the comment toolbar replaces the trade toolbar, chat is hidden, and the
     * comment box takes focus, with its focus state passed to ActivityUtil.onFocusChange. Setting
     * isShowComment makes the next back press call hideComment.
     */
    protected void showComment() {
        isShowComment = true;
        trade_tools.setVisibility(View.GONE);
        topic_tools.setVisibility(View.VISIBLE);
        btn_chat.setVisibility(View.GONE);

        et_comment.setFocusable(true);
        et_comment.requestFocus();
        ActivityUtil.onFocusChange(et_comment, et_comment.isFocused());
    }

    /**
     * Undoes showComment: it clears the flag, brings back the trade toolbar and the chat button,
     * and passes false to ActivityUtil.onFocusChange for the comment box.
     */
    protected void hideComment() {
        isShowComment = false;
        topic_tools.setVisibility(View.GONE);
        trade_tools.setVisibility(View.VISIBLE);
        btn_chat.setVisibility(View.VISIBLE);
        ActivityUtil.onFocusChange(et_comment, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // In comment mode, back only leaves comment mode. The parent's onKeyDown is skipped
            // and false is returned, so the parent's back handling does not run for this press.
            case KeyEvent.KEYCODE_BACK:
                if (isShowComment) {
                    hideComment();
                    result = false;
                }
                else
                    result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
