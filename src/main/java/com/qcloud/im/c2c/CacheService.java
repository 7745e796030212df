/*
 * Process-wide static caches for the chat module: conversations keyed by peer, user profiles and
 * blacklisted users keyed by id, group info by ID, friend ids, and the user's own nickname. Plain
 * register methods overwrite an existing entry, while the IfNone variants keep the first one.
 * getDisplayName resolves names from the profile cache and falls back to the stored nickname for
 * the current TLSHelper.userID. clearData, which QcloudHelper.logout calls, empties the
 * conversation, blacklist, group, profile and friend-id list caches.
 */
package com.qcloud.im.c2c;

import android.util.Log;

import com.qcloud.im.TLSHelper;
import com.obtenex.timchat.model.GroupInfo;
import com.obtenex.timchat.model.UserInfo;
import com.tencent.TIMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheService {
    private static CacheService instance;

    private static String mMyNickName = null;
    /**
     * ConcurrentHashMap rejects null keys and values. Registering an object whose id or peer is
     * null therefore throws NullPointerException.
     */
    private static Map<String, TIMConversation> cachedConvs = new ConcurrentHashMap<String, TIMConversation>();
    private static Map<String, UserInfo> cachedUserInfos = new ConcurrentHashMap<String, UserInfo>();

    private static Map<String, String> cachedFriendIds = new ConcurrentHashMap<String, String>();
    /**
     * volatile makes a list swapped in by setFriendIds visible to other threads. The list itself
     * is a plain ArrayList.
     */
    private static volatile List<String> friendIds = new ArrayList<String>();

    private static Map<String, GroupInfo> mGroupID2Info = new ConcurrentHashMap<String, GroupInfo>();

    private static List<String> mBlackList = new ArrayList<String>();
    private static Map <String,UserInfo> cachedBlacks = new ConcurrentHashMap<String, UserInfo>();

    public static void clearData(){
        cachedConvs.clear();
        mBlackList.clear();
        cachedBlacks.clear();
        mGroupID2Info.clear();
        cachedUserInfos.clear();
        // Clears whatever list object is currently referenced, which may be the exact list a
        // caller passed to setFriendIds.
        friendIds.clear();
        Log.d("clearData", "is ok");
    }

    public static String getNickName() {
        return mMyNickName;
    }

    public static void setNickName(String mMyNickName) {
        CacheService.mMyNickName = mMyNickName;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up in lookupGroupInfo.
     */
    public static Map<String, GroupInfo> getGroupID2Info() {
        return mGroupID2Info;
    }

    public static GroupInfo lookupGroupInfo(String ID) {
        return mGroupID2Info.get(ID);
    }

    public static void registerGroupInfo(GroupInfo groupInfo) {
        if (groupInfo != null) {
            mGroupID2Info.put(groupInfo.getID(), groupInfo);
        }
    }

    /**
     * For the current user with no cached profile, the result is mMyNickName, which may be null.
     * For anyone else with no profile, it is "". A null userID throws NullPointerException on
     * equals.
     */
    public static String getDisplayName(String userID) {
        String strName;
        if (userID.equals(TLSHelper.userID)) {
            UserInfo me = lookupUserInfo(userID);
            strName = me != null ? me.getNickName() : mMyNickName;
        } else {
            UserInfo user = lookupUserInfo(userID);
            if(user != null) {
                strName = user.getNickName();
            }
            else{
                strName = "";
            }
        }
        return strName;
    }

    /**
     * A null list throws. Null elements are skipped by registerUserInfo.
     */
    public static void registerUsers(List<UserInfo> users) {
        for (UserInfo user:users) {
            registerUserInfo(user);
        }
    }

    public static void registerUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            cachedUserInfos.put(userInfo.getId(), userInfo);
        }
    }

    public static UserInfo lookupUserInfo(String userId) {
        return cachedUserInfos.get(userId);
    }

    /**
     * Keeps an existing profile, so a cached entry is never replaced by a later one with the same
     * id.
     */
    public static void registerUserInfoIfNone(UserInfo userInfo){
        if (userInfo != null) {
            UserInfo cachedInfo = lookupUserInfo(userInfo.getId());
            if (cachedInfo == null){
                registerUserInfo(userInfo);
            }
        }

    }

    public static void addBlackUser(UserInfo userInfo) {
        if (userInfo != null) {
            cachedBlacks.put(userInfo.getId(), userInfo);
        }
    }

    public static UserInfo lookupBlack(String userId) {
        return cachedBlacks.get(userId);
    }

    public static void addBlackUserIfNone(UserInfo userInfo){
        if (userInfo != null) {
            UserInfo cachedInfo = lookupBlack(userInfo.getId());
            if (cachedInfo == null){
                addBlackUser(userInfo);
            }
        }

    }


    public static TIMConversation lookupConv(String convid) {
        return cachedConvs.get(convid);
    }

    public static void registerConvs(List<TIMConversation> convs) {
        for (TIMConversation conv:convs) {
            registerConv(conv);
        }
    }

    /**
     * A later conversation with the same peer replaces the earlier one. A null conv throws
     * NullPointerException.
     */
    public static void registerConv(TIMConversation conv) {
        cachedConvs.put(conv.getPeer(), conv);
    }

    public static void registerConvIfNone(TIMConversation conv){
        TIMConversation cachedConv = lookupConv(conv.getPeer());
        if ( cachedConv == null){
            registerConv(conv);
        }
    }

    public static String lookupFriendId(String id) {
        return cachedFriendIds.get(id);
    }

    /**
     * The id serves as both key and value, so the map works as a set. lookupFriendId returns the
     * id itself, or null if it is absent.
     */
    public static void registerFriendId(String id) {
        cachedFriendIds.put(id, id);
    }

    public static void registerFriendIdIfNone(String id){
        String friendIdCached = lookupFriendId(id);
        if (friendIdCached == null){
            registerFriendId(id);
        }
    }

    public static List<String> getFriendIds() {
        return CacheService.friendIds;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getFriendIds.
     */
    public static void setFriendIds(List<String> friendIds) {
        CacheService.friendIds = friendIds;
    }


    /**
     * Returns the live list, recreating it only if the field is null.
     */
    public static List<String> getBlackList(){
        if (mBlackList == null){
            mBlackList = new ArrayList<String>();
        }
        return mBlackList;
    }

}
