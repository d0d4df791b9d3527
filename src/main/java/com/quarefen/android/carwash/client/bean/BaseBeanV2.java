/*
 * Response shape with an int status, a message, server_time as text and an unparsed Gson
 * JsonObject payload.
 */
package com.quarefen.android.carwash.client.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class BaseBeanV2 implements Serializable{
    public int status;
    public String message;
    public JsonObject data;
    public String server_time;
}
