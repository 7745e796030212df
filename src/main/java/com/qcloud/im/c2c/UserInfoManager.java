/*
 * Wraps TIMFriendshipManager calls for user profiles and the blacklist. Each TIMUserProfile
 * becomes a UserInfo holding only id, nickname and face URL before it reaches the caller's
 * TIMValueCallBack. Every method is asynchronous: it returns at once and reports later through
 * onError or onSuccess, and on failure it passes the SDK's code and description straight through.
 * Lookups of other users pass each UserInfo to CacheService.registerUserInfoIfNone, while
 * blacklist changes edit the list that CacheService.getBlackList() returns. The user's own profile
 * is kept in a static field after the first successful fetch.
 */
package com.qcloud.im.c2c;

import android.util.Log;

import com.obtenex.timchat.model.UserInfo;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoManager {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static UserInfoManager instance;
    /**
     * Filled by the first successful getSelfProfile reply; nothing in this class resets it, so
     * later calls return this object without asking the server.
     */
    private static UserInfo selfUser = null;

    private Map<String, UserInfo> mContactsList = new HashMap<>();

    /**
     * Stays null until setGroupID2Name is called; the map is stored by reference, so later changes
     * the caller makes to it are visible through getGroupID2Name.
     */
    private Map<String, String> mGroupID2Name; // 群组id到群组名称的映射

    /**
     * Package-private, so code outside com.qcloud.im.c2c has to go through getInstance.
     */
    UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public Map<String, UserInfo> getContactsList() {
        return mContactsList;
    }

    public void setGroupID2Name(Map<String, String> groupID2Name) {
        this.mGroupID2Name = groupID2Name;
    }

    public Map<String, String> getGroupID2Name() {
        return mGroupID2Name;
    }

    /**
     * Fetches all ids in one request and registers each profile with CacheService. The callback
     * then receives null, so callers read the results from the cache rather than from onSuccess.
     * An empty reply still ends in onSuccess(null).
     */
    public void getUserProfiles(List<String> ids, final TIMValueCallBack callback) throws Exception {
        TIMFriendshipManager.getInstance().getFriendsProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("getUserProfile", "getFriendsProfile failed: " + code + " desc");
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                Log.e("getUserProfile", "getFriendsProfile succ");
                for (TIMUserProfile res : result) {
                    Log.e("getUserProfile", "identifier: " + res.getIdentifier()
                            + " nickName: " + res.getNickName()
                            + " remark: " + res.getRemark());
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(res.getIdentifier());
                    userInfo.setNickName(res.getNickName());
                    userInfo.setFaceUrl(res.getFaceUrl());
                    CacheService.registerUserInfoIfNone(userInfo);
                    Log.d("UserInfoManager", "List friend:" + res.getIdentifier() + ":" + res.getNickName());
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Wraps the single id in a one-element list for getFriendsProfile. onSuccess runs once per
     * profile in the reply, so it fires once for a normal answer and not at all if the server
     * returns no profile for this id.
     */
    public void getUserProfile(String userID, final TIMValueCallBack<UserInfo> callBack) {
        List<String> users = new ArrayList<>();
        users.add(userID);
        TIMFriendshipManager.getInstance().getFriendsProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {

                for (TIMUserProfile res : result) {

                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(res.getIdentifier());
                    userInfo.setNickName(res.getNickName());
                    userInfo.setFaceUrl(res.getFaceUrl());
                    CacheService.registerUserInfoIfNone(userInfo);
                    Log.d("UserInfoManager", "Single friend:" + res.getIdentifier() + ":" + res.getNickName());
                    callBack.onSuccess(userInfo);
                }
            }
        });
    }

    /**
     * When selfUser is set, the callback runs synchronously inside this call. Otherwise the result
     * arrives later from the server. Two calls made before the first reply both go to the server.
     */
    public void getSelfProfile(final TIMValueCallBack<UserInfo> callBack) {
        if (null != selfUser) {
            callBack.onSuccess(selfUser);
        } else {
            TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("getSelfProfile", "getSelfProfile error:" + code + ":" + desc);
                    callBack.onError(code, desc);
                }

                @Override
                public void onSuccess(TIMUserProfile res) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(res.getIdentifier());
                    userInfo.setNickName(res.getNickName());
                    userInfo.setFaceUrl(res.getFaceUrl());
                    // The cache is set before notifying, so a getSelfProfile issued from inside
                    // the callback is served from memory.
                    selfUser = userInfo;
                    callBack.onSuccess(userInfo);
                }
            });
        }
    }

    /**
     * Blacklists one user on the server. On success, each identifier in the reply is appended to
     * CacheService's list and the caller receives an empty string.
     */
    public void addBlackList(String userID, final TIMValueCallBack<String> callBack) {
        List<String> bList = new ArrayList<>();
        bList.add(userID);
        TIMFriendshipManager.getInstance().addBlackList(bList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("addBlackList", "addBlackList error:" + code + ":" + desc);
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                Log.d("addBlackList", "addBlackList succ:" + result.size());
                List<String> mBlackList = CacheService.getBlackList();
                for (TIMFriendResult r : result) {
                    mBlackList.add(r.getIdentifer());
                }
                String msg = "";
                callBack.onSuccess(msg);
            }
        });
    }

    /**
     * Mirrors addBlackList, removing each replied identifier from CacheService's list;
     * List.remove(Object) drops only the first matching entry.
     */
    public void delBlackList(String userID, final TIMValueCallBack<String> callBack) {
        List<String> bList = new ArrayList<>();
        bList.add(userID);
        TIMFriendshipManager.getInstance().delBlackList(bList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("delBlackList", "delBlackList error:" + code + ":" + desc);
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                Log.e("delBlackList", "delBlackList succ:" + result.size());
                List<String> mBlackList = CacheService.getBlackList();
                for (TIMFriendResult r : result) {
                    mBlackList.remove(r.getIdentifer());
                }
                String msg = "";
                callBack.onSuccess(msg);
            }
        });
    }

    /**
     * Fetches the whole blacklist from the server on every call rather than reading CacheService,
     * then answers whether uid is contained in it.
     */
    public void inBlack(String uid, final TIMValueCallBack<Boolean> callBack) {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("getBlackList", "getBlackList error:" + code + ":" + desc);
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<String> ids) {
                boolean isBlack = false;
                if (ids.contains(uid)) {
                    isBlack = true;
                }
                callBack.onSuccess(isBlack);
            }
        });
    }

    /**
     * Chains two requests: first the blacklisted ids, then their profiles. The profiles are
     * converted to UserInfo without being registered in CacheService.
     */
    public void getBlackListFromServer(final TIMValueCallBack<List<UserInfo>> callBack) {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("getBlackList", "getBlackList error:" + code + ":" + desc);
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<String> ids) {
                Log.e("getBlackList", "getBlackList succ");
                // An empty blacklist skips the profile request and is reported through onError
                // with code 0 and an empty description, so callers see that pair for "no
                // blacklisted users".
                if (ids.size() > 0) {
                    TIMFriendshipManager.getInstance().getFriendsProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("getUserProfile", "getFriendsProfile failed: " + code + " desc");
                            callBack.onError(code, desc);
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            Log.e("getUserProfile", "getFriendsProfile succ");
                            List<UserInfo> blackUsers = new ArrayList<>();
                            for (TIMUserProfile res : result) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(res.getIdentifier());
                                userInfo.setNickName(res.getNickName());
                                userInfo.setFaceUrl(res.getFaceUrl());
                                blackUsers.add(userInfo);
                            }
                            callBack.onSuccess(blackUsers);
                        }
                    });
                } else {
                    callBack.onError(0, "");
                }
            }
        });
    }

}
