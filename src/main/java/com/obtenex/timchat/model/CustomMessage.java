/*
 * Wraps an IM message whose first element is custom data holding a CustomObject as UTF-8 JSON, and
 * shows it as a card with a picture, a summary and a price. A message can come from a received
 * TIMMessage or be built from a JSON string; both paths parse the JSON once, in the first
 * constructor. When parsing fails or the type is missing, the message falls back to plain summary
 * text.
 */
package com.obtenex.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavia.util.ImageUtils;
import com.dorvavia.util.JsonUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.timchat.adapters.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息：商品或订单卡片，内容为CustomObject的JSON
 */
public class CustomMessage extends Message {

    private CustomObject custom;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Element 0 must be a TIMCustomElem; its bytes are decoded as UTF-8.
        String data = new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8);
        try {
            custom = JsonUtil.fromJson(data, CustomObject.class);
        } catch (Exception e) {
            // A null custom makes showMessage show text and makes getSummary return the generic
            // custom summary.
            custom = null;
        }
    }

    public CustomMessage(String data) {
        this(build(data));
    }

    private static TIMMessage build(String data) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        return message;
    }

    private String attr(String key) {
        // A missing object, map or key each gives an empty string, so the card shows blanks rather
        // than "null".
        String value = custom == null || custom.getAttrs() == null ? null : custom.getAttrs().get(key);
        return value == null ? "" : value;
    }

    /** A card with the picture, summary and price; a click opens what it names. */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (custom == null || custom.getCustomType() == null) {
            showText(viewHolder, context, getSummary());
            return;
        }
        // Clearing first empties a recycled bubble and resets its click handlers before the card
        // is added.
        clearView(viewHolder);
        LinearLayout card = new LinearLayout(context);
        ImageView pic = new ImageView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.chat_card_pic);
        card.addView(pic, new LinearLayout.LayoutParams(size, size));
        ImageUtils.setCacheGlide(context, pic, attr("pic"), R.drawable.img_default_small);
        TextView text = new TextView(context);
        text.setText(attr("summary") + "\n" + context.getString(R.string.chat_card_price, attr("price")));
        card.addView(text);
        LinearLayout bubble = getBubbleView(viewHolder);
        bubble.addView(card);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCustomClick(custom);
                }
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        Context context = ObteNexApplication.getContext();
        if (custom == null || custom.getCustomType() == null) {
            return context.getString(R.string.summary_custom);
        }
        // An Order gets the order prefix and any other type gets the trade prefix; the summary
        // attribute follows the prefix.
        return context.getString(custom.getCustomType() == CustomType.Order ? R.string.summary_order : R.string.summary_trade) + attr("summary");
    }
}
