/*
 * Holds the status and message strings that most response classes here inherit.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
    public String status;
    public String message;
}
