// Stand-in for UMeng social SDK's UMServiceFactory (SDK not served here).
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
