package com.tencent.qcloud.tlslibrary.service;

import com.tencent.tls.service.TLSService;

/** Stand-in for the Tencent IM demo's TLS helper (not served). */
public class TlsBusiness {
    /** Signs the account out and forgets its TLS info. */
    public static void logout(String identifier) {
        TLSService.getInstance().clearUserInfo(identifier);
    }
}
