/*
 * Sends one Share to WeChat as a SendMessageToWX request, all from the constructor: it registers
 * the app id and, only if that succeeds, builds and sends the message. sendMultiData copies title,
 * description and a thumbnail from the Share into a WXMediaMessage, picks the chat or timeline
 * scene from the friend-circle flag, and logs whether sendReq returned true.
 */
package com.android.core.sop.weixin;

import android.content.Context;

import com.android.core.constant.CorePreferences;
import com.android.core.sop.Constants;
import com.android.core.sop.Util;
import com.android.core.sop.bean.Share;
import com.android.core.sop.bean.ShareType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享给微信
 */
public class WXEntryApp {


    private IWXAPI api;
    private Share share;

    public WXEntryApp(Context context, Share share, IWXAPI api) {
        this.api = api;
        this.share = share;

        boolean register = api.registerApp(Constants.WEIXIN_APP_ID);
        if (register) sendMultiData();

    }


    /**
     * 发送分享内容到微信
     */
    private void sendMultiData() {

        WXMediaMessage msg = new WXMediaMessage();

        // Only the TXT type gets a media object here; every other type leaves mediaObject unset.
        if (share.getShareType() == ShareType.TXT) {
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = share.getDescription();

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            msg.mediaObject = textObj;
        }

        msg.title = share.getTitle();
        // For the timeline the description is appended to the title after a space, so title "News"
        // and description "today" give "News today".
        if (share.isFriendCircle()) msg.title = share.getTitle() + " " + share.getDescription();
        msg.description = share.getDescription();

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // getShareType must not be null here, because toString is called on it directly.
        req.transaction = buildTransaction(share.getShareType().toString());
        // Ready thumbnail bytes take priority; the bitmap is compressed, with 32 passed to
        // Util.compressImage, only when no bytes were set.
        if (share.getThumbData() != null) {

            msg.thumbData = share.getThumbData();
        } else if (share.getThumb() != null) {
            byte[] thumbData = Util.compressImage(share.getThumb(), 32);
            msg.thumbData = thumbData;
        }
        req.message = msg;
        req.scene = share.isFriendCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        boolean falg = api.sendReq(req);
        CorePreferences.DEBUG("" + falg);
    }

    private String buildTransaction(final String type) {
        // The id is the type label followed by the current milliseconds, so "text" and 1234 give
        // "text1234"; a null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
