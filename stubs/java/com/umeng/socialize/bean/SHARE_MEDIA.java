package com.umeng.socialize.bean;

/**
 * Plain stand-in of the umeng share SDK's platform names.
 */
public enum SHARE_MEDIA {
    /**
     * Only four of umeng's platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
