/*
 * Specializes the shared chat screen for one conversation. It can show a banner for a topic or an
 * order passed in the launching intent, and send that item as a custom JSON message. It also lets
 * the user blacklist or un-blacklist the peer, and routes image, trade, link and long-press
 * actions to other screens or base-class operations. The extras are read in initData, the banner
 * views are bound in findView and they are filled in initChatData, so the banner code relies on
 * findView having run first. Photos picked in a selector dialog reach setChoosePhoto, which sends
 * each one through the base class's sendImage.
 */
package com.obtenex.app.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.photoselector.model.PhotoModel;
import com.android.core.photoselector.ui.PhotoSelectorFragment;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.MessageEvent;
import com.obtenex.app.listener.UserOnMenuListener;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.obtenex.app.util.ViewHelper;
import com.obtenex.timchat.model.CustomObject;
import com.obtenex.timchat.model.CustomType;
import com.obtenex.timchat.ui.ChatActivity;
import com.obtenex.app.util.ChatUtil;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.dorvavia.util.ImageUtils;
import com.dorvavia.util.JsonUtil;
import com.dorvavia.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：聊天室界面
 */
public class ChatRoomActivity extends ChatActivity {

    /**
     * Holds the activity so anonymous listeners can pass it as a Context; it is set in initData,
     * and the listeners only read it when their callbacks fire.
     */
    private ChatRoomActivity thisInstance = null;

    private TextView btn_top_send;
    private ImageView iv_pic;
    private TextView tv_topic_price;
    private TextView tv_topic_content;
    private View chat_top_topic;

    private PhotoSelectorFragment photoSelectorFragment;
    /**
     * Caps how many photos one selector session may return; it is passed to the selector as
     * "max_choose_num".
     */
    protected int MAX_UPLOAD_NUM = 9;
    private Topic topic;
    private Order order;

    @Override
    protected void initData() {
        super.initData();
        thisInstance = this;
        // Both extras are read from the launching intent; either may be absent, and topic, else
        // order, drives the banner shown in initChatData.
        topic = (Topic) this.getIntent().getExtras().get("topic");
        order = (Order) this.getIntent().getExtras().get("order");
    }

    @Override
    protected void findView() {
        super.findView();

        // Replaces the "more" button handler with a popup that offers blacklist actions; inBlack
        // tells the popup which action applies.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.showChatPopupMenu(thisInstance, btn_more, identify, inBlack, new UserOnMenuListener() {

                    @Override
                    public void onAddBlack() {
                        // The request carries one identifier, so the result is read at index 0.
                        // inBlack flips only when that entry reports success; any other status
                        // changes nothing and shows no toast.
                        FriendshipManagerPresenter.addBlackList(Collections.singletonList(identify), new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int code, String desc) {
                                ActivityUtil.showToast(thisInstance, R.string.text_add_black_error);
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                if (timFriendResults.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                                    ActivityUtil.showToast(thisInstance, R.string.text_add_black_ok);
                                    inBlack = true;
                                }
                            }
                        });
                    }

                    @Override
                    public void onRemoveBlack() {
                        // Mirror of onAddBlack: inBlack goes back to false only on a success
                        // status, and errors only show a toast.
                        FriendshipManagerPresenter.delBlackList(Collections.singletonList(identify), new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int code, String desc) {
                                ActivityUtil.showToast(thisInstance, R.string.text_del_black_error);
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                if (timFriendResults.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                                    ActivityUtil.showToast(thisInstance, R.string.text_del_black_ok);
                                    inBlack = false;
                                }
                            }
                        });
                    }
                });
            }
        });

        // The banner views are looked up after super.findView, and initTopicInfo and initOrderInfo
        // write into them.
        chat_top_topic = findViewById(R.id.chat_top_topic);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_topic_price = (TextView) findViewById(R.id.tv_topic_price);
        tv_topic_content = (TextView) findViewById(R.id.tv_topic_content);
        btn_top_send = (TextView) findViewById(R.id.btn_top_send);

    }

    @Override
    protected void initChatData() {
        super.initChatData();
        // The topic's banner, else the order's; without either the banner keeps the visibility
        // it has in the layout.
        if (topic != null) {
            initTopicInfo(topic);
        } else if (order != null) {
            initOrderInfo(order);
        }
    }

    /**
     * Fills the banner with the formatted trade price, summary and picture. The send button sends
     * the topic, then hides the banner. Tapping the picture only hides it. The banner is made
     * visible after the views and listeners are set.
     */
    private void initTopicInfo(final Topic topic) {
        if (topic != null) {
            tv_topic_price.setText(CommonUtil.formatPrice(topic.getTrade_price()));
            tv_topic_content.setText(topic.getSummary());
            ImageUtils.setCacheGlide(thisInstance, iv_pic, topic.getPic(), R.drawable.img_default_small);
            btn_top_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTopic(topic);
                    chat_top_topic.setVisibility(View.GONE);
                }
            });
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat_top_topic.setVisibility(View.GONE);
                }
            });
            chat_top_topic.setVisibility(View.VISIBLE);
        } else {
            chat_top_topic.setVisibility(View.GONE);
        }
    }

    /**
     * Same banner flow as initTopicInfo, but the price is the order's total, and the summary and
     * picture come from the order's topic, with a larger default placeholder image.
     */
    private void initOrderInfo(final Order order) {
        if (order != null) {
            tv_topic_price.setText(CommonUtil.formatPrice(order.getTotal_price()));
            tv_topic_content.setText(order.getTopic().getSummary());
            ImageUtils.setCacheGlide(thisInstance, iv_pic, order.getTopic().getPic(), R.drawable.img_default);
            btn_top_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendOrder(order);
                    chat_top_topic.setVisibility(View.GONE);
                }
            });
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat_top_topic.setVisibility(View.GONE);
                }
            });
            chat_top_topic.setVisibility(View.VISIBLE);
        } else {
            chat_top_topic.setVisibility(View.GONE);
        }
    }

    // 接收事件处理
    public void onEvent(MessageEvent event) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("ChatRoomActivity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void onItemPosition(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("ChatRoomActivity onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    /**
     * Builds a Trade-type CustomObject whose attrs carry the keys id, pic, price and summary. It
     * is serialized to JSON and handed to the base class's sendCustom. The keys match those in
     * sendOrder; only the custom type differs.
     */
    public void sendTopic(Topic topic) {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("id", topic.getId());
        attrs.put("pic", topic.getPic());
        attrs.put("price", topic.getTrade_price());
        attrs.put("summary", topic.getSummary());
        CustomObject customObj = new CustomObject();
        customObj.setCustomType(CustomType.Trade);
        customObj.setAttrs(attrs);
        String topicStr = JsonUtil.toJson(customObj);
        sendCustom(topicStr);

    }

    /**
     * The id comes from the order, while pic and summary come from its topic. The total price
     * becomes a string by concatenation, so the unformatted value is sent, unlike the banner,
     * which shows it through formatPrice.
     */
    public void sendOrder(Order order) {
        TIMMessage msg = new TIMMessage();
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("id", order.getId());
        attrs.put("pic", order.getTopic().getPic());
        attrs.put("price", order.getTotal_price() + "");
        attrs.put("summary", order.getTopic().getSummary());
        CustomObject customObj = new CustomObject();
        customObj.setCustomType(CustomType.Order);
        customObj.setAttrs(attrs);
        sendCustom(JsonUtil.toJson(customObj));
    }




    protected void onUserInfoClick(String uid) {
    }

    /**
     * Opens the album at the tapped index within the message's picture list.
     */
    @Override
    public void onImageMessageClick(int position, List<String> pics) {
        LinkHelper.showPhotoAlbum(thisInstance, position, pics);
    }


    @Override
    public void onImageMessageClick(String pic) {
        // A single picture opens in the big-photo viewer.
        LinkHelper.showBigPhoto(thisInstance, "", pic);
    }

    @Override
    protected void onPhotoSelect() {
        // The selector always starts at position 0 here.
        showPhotoSelector(0);
    }


    /**
     * Creates a new selector each time and keeps it in the field so its callbacks can dismiss it.
     * Both callbacks use dismissAllowingStateLoss, so closing after the activity has saved its
     * state does not throw. An empty or null selection shows a toast and sends nothing.
     */
    private void showPhotoSelector(int curPosition) {
        photoSelectorFragment = PhotoSelectorFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("max_choose_num", MAX_UPLOAD_NUM);
        args.putInt("position", curPosition);
        args.putBoolean("is_camera", false);
        photoSelectorFragment.setArguments(args);
        photoSelectorFragment.setOnCallBack(new PhotoSelectorFragment.PhotoSelectorFragmentOnCallBack() {
            @Override
            public void onSelectorComplete(int position, List<PhotoModel> choosePics) {
                if (choosePics != null && choosePics.size() > 0) {
                    setChoosePhoto(choosePics);
                } else {
                    ActivityUtil.showToast(thisInstance, R.string.text_no_choose_photo);
                }
                photoSelectorFragment.dismissAllowingStateLoss();
            }


            @Override
            public void onCancel() {
                photoSelectorFragment.dismissAllowingStateLoss();
            }
        });
        if (!photoSelectorFragment.isAdded()) {
            photoSelectorFragment.show(getSupportFragmentManager(), "photo_selector");
        }
    }

    /**
     * Sends one image message per picked photo, in list order, using each photo's original path.
     */
    public void setChoosePhoto(List<PhotoModel> choosePics) {
        for (PhotoModel pic : choosePics) {
            sendImage(pic.getOriginalPath(), false);
        }
    }

    @Override
    protected void onTradeMessageClick(String id) {
        LinkHelper.showTradeDetail(thisInstance, id);
    }

    @Override
    protected void onOpenAction(String type, String id, String url) {
        // Hands the action type, id and url on, with the fixed title "网页".
        UIHelper.openActionTask(this, type, id, "网页", url);
    }

    @Override
    protected void onMessageLongClick(View view, final int position, final TIMMessage msg) {
        // Shows the per-message popup. Copy reads the message's first element as text, trims it
        // and copies it. Resend and delete pass the message and its list position to the base
        // class.
        ChatUtil.showChatItemPopupMenu(thisInstance, view, msg, new ChatUtil.ChatOnMenuListener() {
            @Override
            public void onCopy() {
                TIMTextElem textElem = (TIMTextElem) msg.getElement(0);
                CommonUtil.copyText(thisInstance, textElem.getText().toString().trim());
            }

            @Override
            public void onResend() {
                onMessageResend(msg, position);
            }

            @Override
            public void onDelete() {
                onMessageDelete(msg, position);
            }
        });
    }




}
