/*
 * Carries a Qiniu upload token string in data under the status and msg envelope.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class QiniuTokenBean extends PhpBaseBean implements Serializable{
    public String data;// 七牛上传凭证

}
