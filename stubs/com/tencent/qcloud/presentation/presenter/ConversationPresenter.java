package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** Stand-in for the Tencent IM demo's conversation list presenter (not served): loads the
 * logged-in user's conversations into the view and passes new messages on to it. */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Only message events reach the view here, unlike the demo, whose presenter also follows
     * friendship, group and refresh events. So updateFriendshipMessage, updateGroupInfo,
     * removeConversation and refresh are never called.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null || data instanceof TIMMessage) {
            view.updateMessage((TIMMessage) data);
        }
    }

    /** Shows the conversations, then each one's last message. */
    public void loadConversation() {
        MessageEvent.getInstance().addObserver(this);
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation conversation : list) {
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    if (!messages.isEmpty()) {
                        view.updateMessage(messages.get(0));
                    }
                }
            });
        }
    }

    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }
}
