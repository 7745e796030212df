/*
 * Keeps one shared in-memory map from user id to FriendProfile. getUserProfile asks the IM
 * friendship manager for one profile, stores it under its own identifier and passes it on.
 * getProfile reads only the map, so it returns null until a fetch has finished.
 */
package com.obtenex.timchat.model;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户资料缓存
 */
public class FriendshipInfo {

    private static FriendshipInfo instance = new FriendshipInfo();
    /**
     * ConcurrentHashMap does not accept null keys, which is why getProfile checks for null before
     * the lookup.
     */
    private final Map<String, FriendProfile> profiles = new ConcurrentHashMap<>();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /** The cached profile, or null. */
    public FriendProfile getProfile(String identify) {
        return identify == null ? null : profiles.get(identify);
    }

    /** Fetches the user's profile and caches it. */
    public void getUserProfile(String identify, final TIMValueCallBack<FriendProfile> callBack) {
        TIMFriendshipManager.getInstance().getFriendsProfile(Collections.singletonList(identify), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // An empty result is reported as an error with code 0, so the caller gets exactly
                // one callback either way.
                if (result.isEmpty()) {
                    callBack.onError(0, "no profile");
                    return;
                }
                FriendProfile profile = new FriendProfile(result.get(0));
                profiles.put(profile.getIdentify(), profile);
                callBack.onSuccess(profile);
            }
        });
    }

    public void clear() {
        profiles.clear();
    }
}
