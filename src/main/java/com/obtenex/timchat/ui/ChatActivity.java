/*
 * Base screen for one chat conversation. onCreate reads the peer, title and conversation type from
 * the intent, binds the views, then opens the conversation, loads its latest messages into a list
 * that backs the adapter, marks them read and checks the blacklist. Text, images and custom cards
 * are sent through sendMessage, which shows the message at once and refreshes again when the send
 * fails or succeeds. Resend and delete edit the same list, matching messages by object identity.
 * Subclasses supply photo picking, image and card opening and long-click handling through the
 * abstract hooks.
 */
package com.obtenex.timchat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.app.R;
import com.obtenex.timchat.adapters.ChatAdapter;
import com.obtenex.timchat.model.CustomMessage;
import com.obtenex.timchat.model.CustomObject;
import com.obtenex.timchat.model.CustomType;
import com.obtenex.timchat.model.ImageMessage;
import com.obtenex.timchat.model.Message;
import com.obtenex.timchat.model.MessageFactory;
import com.obtenex.timchat.model.TextMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天界面：与"userID"的会话（"chatType"，默认单聊），标题为"nickName"
 */
public abstract class ChatActivity extends FragmentActivity implements Message.OnMessageClickListener {

    /** How many of the latest messages are shown on opening. */
    private static final int MESSAGE_NUM = 20;

    /**
     * Peer id from the "userID" extra; together with type it selects the conversation.
     */
    protected String identify;
    protected String nickName;
    protected TIMConversationType type;
    /** Whether the peer is in the user's blacklist. */
    protected boolean inBlack;
    protected View btn_more;
    protected TIMConversation conversation;

    /**
     * Shared with the adapter, so any change shows only after notifyDataSetChanged.
     */
    private final List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private TextView title;
    private ListView listView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // initChatData runs last because it uses identify, type and nickName from initData and
        // title and listView from findView.
        initData();
        findView();
        initChatData();
    }

    protected void initData() {
        identify = getIntent().getStringExtra("userID");
        nickName = getIntent().getStringExtra("nickName");
        type = (TIMConversationType) getIntent().getSerializableExtra("chatType");
        // No "chatType" extra means a one-to-one (C2C) chat.
        if (type == null) {
            type = TIMConversationType.C2C;
        }
    }

    protected void findView() {
        title = (TextView) findViewById(R.id.top_title);
        btn_more = findViewById(R.id.btn_more);
        listView = (ListView) findViewById(R.id.chat_list);
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Trimmed input that is empty, e.g. "  ", sends nothing and keeps the field;
                // otherwise the field is cleared as soon as the send starts, not when it succeeds.
                if (!TextUtils.isEmpty(text)) {
                    sendMessage(new TextMessage(text).getMessage());
                    input.setText("");
                }
            }
        });
        findViewById(R.id.btn_chat_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoSelect();
            }
        });
    }

    /** Shows the latest messages, marks them read and reads the blacklist state. */
    protected void initChatData() {
        title.setText(nickName);
        conversation = TIMManager.getInstance().getConversation(type, identify);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList, this);
        listView.setAdapter(adapter);
        // The callback fills messageList later, so the adapter is first shown with an empty list.
        conversation.getMessage(MESSAGE_NUM, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, R.string.chat_not_login, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // The messages come newest first.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    // The loop reverses the order, so [m3, m2, m1] is added as m1, m2, m3 and the
                    // newest ends up at the bottom.
                    Message message = MessageFactory.getMessage(messages.get(i));
                    // A null result is skipped, so fewer rows can be shown than messages fetched.
                    if (message != null) {
                        messageList.add(message);
                    }
                }
                MessageFactory.addImages(messageList);
                adapter.notifyDataSetChanged();
                // Scrolls to the last row, which holds the newest message.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
        // Marks the conversation read at once, without waiting for the load to finish.
        conversation.setReadMessage();
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            // If the blacklist can't be read, inBlack keeps its value, false at first.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<String> ids) {
                // An exact match of the peer's id in the returned list.
                inBlack = ids.contains(identify);
            }
        });
    }

    public void sendImage(String path, boolean isOri) {
        sendMessage(new ImageMessage(path, isOri).getMessage());
    }

    public void sendCustom(String data) {
        sendMessage(new CustomMessage(data).getMessage());
    }

    /** Shows the message and sends it; the conversation list hears of it once it is sent. */
    private void sendMessage(TIMMessage message) {
        // The same TIMMessage object is kept in the list, which is what removeShown later matches
        // by identity.
        Message shown = MessageFactory.getMessage(message);
        if (shown != null) {
            messageList.add(shown);
        }
        adapter.notifyDataSetChanged();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, getString(R.string.chat_send_fail, desc), Toast.LENGTH_SHORT).show();
                // The message stays in the list after a failure, so it can be resent or deleted
                // from there.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                MessageFactory.addImages(sent);
                MessageEvent.getInstance().onNewMessage(sent);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Removes every entry wrapping this exact TIMMessage object (==, not equals); removing through
     * the iterator avoids a ConcurrentModificationException during the scan.
     */
    private void removeShown(TIMMessage message) {
        Iterator<Message> it = messageList.iterator();
        while (it.hasNext()) {
            if (it.next().getMessage() == message) {
                it.remove();
            }
        }
    }

    protected void onMessageResend(TIMMessage message, int position) {
        // The old row is dropped first so that the re-add in sendMessage leaves a single row, now
        // at the end of the list.
        removeShown(message);
        sendMessage(message);
    }

    protected void onMessageDelete(TIMMessage message, int position) {
        // Removed through the SDK first, then from the shown list.
        message.remove();
        removeShown(message);
        adapter.notifyDataSetChanged();
        MessageEvent.getInstance().onNewMessage(null);
    }

    @Override
    public void onImageViewClick(int position, List<String> pics) {
        onImageMessageClick(position, pics);
    }

    @Override
    public void onImageViewClick(String pic) {
        onImageMessageClick(pic);
    }

    @Override
    public void onMessageClick(View view, int position, TIMMessage message) {
        // A plain click is handed to the same subclass hook as a long click.
        onMessageLongClick(view, position, message);
    }

    /** A trade card opens the trade; another card opens what its type names (e.g. "order"). */
    @Override
    public void onCustomClick(CustomObject custom) {
        // With no attrs, id and url are passed as null instead of throwing.
        String id = custom.getAttrs() == null ? null : custom.getAttrs().get("id");
        if (custom.getCustomType() == CustomType.Trade) {
            onTradeMessageClick(id);
        } else {
            // The type's enum name is lowercased, e.g. a type named Order gives "order";
            // toLowerCase uses the device's default locale.
            onOpenAction(custom.getCustomType().name().toLowerCase(), id, custom.getAttrs() == null ? null : custom.getAttrs().get("url"));
        }
    }

    public abstract void onImageMessageClick(int position, List<String> pics);

    public abstract void onImageMessageClick(String pic);

    protected abstract void onPhotoSelect();

    protected abstract void onTradeMessageClick(String id);

    protected abstract void onOpenAction(String type, String id, String url);

    protected abstract void onMessageLongClick(View view, int position, TIMMessage message);
}
