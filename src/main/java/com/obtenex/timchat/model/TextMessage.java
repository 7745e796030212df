/*
 * Wraps an IM message as a text chat message: one constructor adopts a received message, the other
 * builds an outgoing message holding a single text element, and getSummary joins the text elements
 * in their order.
 */
package com.obtenex.timchat.model;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /** The text of all text elements; other elements (faces) add nothing. */
    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // Elements are read in order, so text "hi", a face, then text "there" gives the summary
        // "hithere".
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }
}
