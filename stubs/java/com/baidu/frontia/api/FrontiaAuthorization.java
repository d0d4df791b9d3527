/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): the share targets. */
package com.baidu.frontia.api;

public class FrontiaAuthorization {

    public enum MediaType {
        WEIXIN,
        WEIXIN_FRIEND,
        WEIXIN_TIMELINE,
        BATCHSHARE,
        SINAWEIBO,
        QZONE,
        QQWEIBO,
        RENREN,
        KAIXIN,
        EMAIL
    }
}
