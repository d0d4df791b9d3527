/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): the outcome of a share. */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
