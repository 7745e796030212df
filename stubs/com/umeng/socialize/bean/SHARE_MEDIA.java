// Stand-in for UMeng social SDK's SHARE_MEDIA (SDK not served here): the platforms the app signs in and shares with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
