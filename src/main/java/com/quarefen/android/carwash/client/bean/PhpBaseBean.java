/*
 * Envelope with status and msg strings, extended by the Qiniu token and home activity responses.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class PhpBaseBean implements Serializable{
    public String status;//0
    public String msg;//图片上传成功
}
