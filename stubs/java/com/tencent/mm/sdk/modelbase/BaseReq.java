/* Plain stand-in for the old WeChat SDK com.tencent.mm.sdk (not served; WeChat is not installed here): a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String openId;
}
