/*
 * Turns TIM messages into the matching Message subclass by the type of their first element, and
 * keeps one static list of original-image URLs that every caller shares. The list-based addImages
 * replaces the list's contents, while the single-message addImages and addMessageImages append to
 * it. ImageMessage's preview reads and extends this same list, so the order of these calls decides
 * the preview indexes.
 */
package com.obtenex.timchat.model;

import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.dorvavia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFactory {

    private static MessageFactory instance = null;
    /**
     * getMessageImages returns this list itself, so callers see and can change the shared
     * contents.
     */
    private static List<String> messageImages = new ArrayList<>();
    private MessageFactory() {
    }

    /**
     * Lazily creates the one instance under a class lock; the instance holds no state, since all
     * data lives in static fields.
     */
    public static synchronized MessageFactory getInstance() {
        if (instance == null) {
            instance = new MessageFactory();
        }

        return instance;
    }

    public static List<String> getMessageImages() {
        return messageImages;
    }

    public static void addMessageImages(String url) {
        messageImages.add(url);
    }

    /**
     * Appends the first original-type URL of one message whose first element is an image, leaving
     * the existing entries in place.
     */
    public static void addImages(TIMMessage msg){
        if (msg.getElement(0).getType() == TIMElemType.Image) {
            TIMImageElem elem = (TIMImageElem) msg.getElement(0);
            if (elem.getImageList() != null && elem.getImageList().size() > 0)
                for (final TIMImage image : elem.getImageList()) {
                    LogUtils.d("messages is image type" + image.getType() + ",url:" + image.getUrl());
                    if (image.getType() == TIMImageType.Original) {
                        messageImages.add(image.getUrl());
                        break;
                    }
                }
        }
    }

    public static void addImages(List<Message> messages){
        if (messages!=null&&messages.size()>0){
            // Clearing happens only for a non-empty input, so a null or empty list keeps the URLs
            // gathered earlier.
            messageImages.clear();
            for (Message msg:messages){
                if (msg.getMessage().getElement(0).getType() == TIMElemType.Image) {
                    TIMImageElem elem =(TIMImageElem) msg.getMessage().getElement(0);
                    for (TIMImage image : elem.getImageList()) {
                        if (image.getType() == TIMImageType.Original) {
                            messageImages.add(image.getUrl());
                            break;
                        }
                    }
                }
            }
        }else{
            LogUtils.d("messages is null");
        }
    }

    /**
     * 根据消息元素创建消息，一个消息元素构造一个消息
     *
     * @param message 消息
     * @return 消息对象
     */
    public static Message getMessage(TIMMessage message) {
        Message ret = null;

        // The type of element 0 picks the class: Face and Text both give TextMessage, and any type
        // not listed leaves ret null, so callers must handle null.
        switch (message.getElement(0).getType()) {
            case Custom:
                ret = new CustomMessage(message);
                break;
            case GroupTips:
                ret = new GroupTipMessage(message);
                break;
            case Face:
                ret = new TextMessage(message);
                break;
            case File:
                ret = new FileMessage(message);
                break;
            case Image:
                ret = new ImageMessage(message);
                break;
            case Sound:
                ret = new VoiceMessage(message);
                break;
            case Text:
                ret = new TextMessage(message);
                break;
            case Video:
                ret = new VideoMessage(message);
                break;
        }

        return ret;
    }


}
