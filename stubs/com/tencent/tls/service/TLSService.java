package com.tencent.tls.service;

import com.tencent.TIMManager;

/** Stand-in for the Tencent TLS account service (not served; sign-in is not rebuilt). It keeps no
 * accounts of its own: the last user is the one logged in to the IM stand-in, and clearing that
 * user's info signs it out. */
public class TLSService {
    private static final TLSService instance = new TLSService();

    public static TLSService getInstance() {
        return instance;
    }

    public String getLastUserIdentifier() {
        return TIMManager.getInstance().getLoginUser();
    }

    public void clearUserInfo(String identifier) {
        if (identifier != null && identifier.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().logout();
        }
    }
}
