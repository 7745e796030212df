/*
 * Profiles and blacklists live in static maps for the whole process, and every callback runs at
 * once on the caller's thread. The Tencent IM SDK instead answers these calls asynchronously from
 * its server.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Tencent IM SDK (not served): profiles and blacklists, kept in memory for the whole process. Any
 * non-empty identifier is an account; its profile is blank until that user sets it. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private static final Map<String, List<String>> blacklists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private static synchronized TIMUserProfile profile(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) {
            p = new TIMUserProfile(id);
            profiles.put(id, p);
        }
        return p;
    }

    private static synchronized List<String> blacklist(String owner) {
        List<String> list = blacklists.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            blacklists.put(owner, list);
        }
        return list;
    }

    /** Whether owner has blacklisted id. */
    static synchronized boolean isBlocked(String owner, String id) {
        return blacklist(owner).contains(id);
    }

    private static boolean notLoggedIn(TIMValueCallBack<?> callBack) {
        if (TIMManager.loginUser == null) {
            callBack.onError(6014, "not logged in");
            return true;
        }
        return false;
    }

    public void getFriendsProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (notLoggedIn(callBack)) {
            return;
        }
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : ids) {
            if (id == null || id.isEmpty()) {
                callBack.onError(6011, "invalid identifier");
                return;
            }
            result.add(profile(id));
        }
        callBack.onSuccess(result);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        if (!notLoggedIn(callBack)) {
            callBack.onSuccess(profile(TIMManager.loginUser));
        }
    }

    /** Sets the logged-in user's nickname; callBack may be null. */
    public void setNickName(String nickName, TIMCallBack callBack) {
        setSelf(nickName, null, callBack);
    }

    /** Sets the logged-in user's face URL; callBack may be null. */
    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        setSelf(null, faceUrl, callBack);
    }

    private void setSelf(String nickName, String faceUrl, TIMCallBack callBack) {
        String self = TIMManager.loginUser;
        if (self != null) {
            TIMUserProfile p = profile(self);
            p.nickName = nickName != null ? nickName : p.nickName;
            p.faceUrl = faceUrl != null ? faceUrl : p.faceUrl;
        }
        if (callBack != null && self == null) {
            callBack.onError(6014, "not logged in");
        } else if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(ids, true, callBack);
    }

    public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(ids, false, callBack);
    }

    private void changeBlackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        if (notLoggedIn(callBack)) {
            return;
        }
        String self = TIMManager.loginUser;
        List<TIMFriendResult> result = new ArrayList<>();
        synchronized (TIMFriendshipManager.class) {
            List<String> list = blacklist(self);
            for (String id : ids) {
                boolean ok = id != null && !id.isEmpty() && !id.equals(self);
                if (ok && add && !list.contains(id)) {
                    list.add(id);
                } else if (!add) {
                    ok = list.remove(id);
                }
                result.add(new TIMFriendResult(id, ok ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
            }
        }
        callBack.onSuccess(result);
    }

    public void getBlackList(TIMValueCallBack<List<String>> callBack) {
        if (!notLoggedIn(callBack)) {
            List<String> copy;
            synchronized (TIMFriendshipManager.class) {
                copy = new ArrayList<>(blacklist(TIMManager.loginUser));
            }
            callBack.onSuccess(copy);
        }
    }
}
