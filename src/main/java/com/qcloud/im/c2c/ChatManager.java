/*
 * Singleton that turns the callback-based UserInfoManager.getUserProfile into a blocking lookup.
 * queryUserInfo answers cache hits at once. Otherwise it waits on a one-shot latch until the
 * profile request succeeds or fails.
 */
package com.qcloud.im.c2c;

import com.obtenex.timchat.model.UserInfo;
import com.tencent.TIMValueCallBack;

import java.util.concurrent.CountDownLatch;

public class ChatManager {

    /**
     * Exposed through getLatch and setLatch. queryUserInfo uses its own local latch instead.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    private static ChatManager chatManager = null;

    public static synchronized ChatManager getInstance(){
        if (chatManager == null){
            chatManager = new ChatManager();
        }
        return chatManager;
    }


    public CountDownLatch getLatch() {
        return latch;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * synchronized makes concurrent callers queue, and the calling thread blocks until the
     * callback fires. The result always holds copies of id, nickname and face URL, so editing it
     * never changes a cached entry. On error, this method sets none of those fields. A fetched
     * profile is not added to CacheService here.
     */
    public synchronized UserInfo queryUserInfo(String uid) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final UserInfo userInfo = new UserInfo();
        UserInfo tempUserInfo = CacheService.lookupUserInfo(uid);
        if (tempUserInfo == null){
            UserInfoManager.getInstance().getUserProfile(uid, new TIMValueCallBack<UserInfo>() {

                @Override
                public void onSuccess(UserInfo tempUser) {
                    userInfo.setId(tempUser.getId());
                    userInfo.setNickName(tempUser.getNickName());
                    userInfo.setFaceUrl(tempUser.getFaceUrl());
                    latch.countDown();
                }

                @Override
                public void onError(int code, String s) {//读取联系人资料失败
                    latch.countDown();
                }
            });
        }
        else{
            userInfo.setNickName(tempUserInfo.getNickName());
            userInfo.setId(tempUserInfo.getId());
            userInfo.setFaceUrl(tempUserInfo.getFaceUrl());
            latch.countDown();
        }
        // Throws InterruptedException if the waiting thread is interrupted before either callback
        // counts down.
        latch.await();
        return userInfo;
    }

}
