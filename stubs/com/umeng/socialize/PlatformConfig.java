// Stand-in for UMeng social SDK's PlatformConfig (SDK not served here): takes the platform keys, which nothing reads.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
