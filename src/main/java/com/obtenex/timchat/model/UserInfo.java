/*
 * Holds a user's id, nickname and face URL, each null until set. getInstance returns one shared
 * instance made when the class loads; instances made with new are separate holders.
 */
package com.obtenex.timchat.model;

/**
 * 用户信息：getInstance()是当前登录IM的用户，其它实例是缓存的用户资料
 */
public class UserInfo {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static UserInfo instance = new UserInfo();

    private String id;
    private String nickName;
    private String faceUrl;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
