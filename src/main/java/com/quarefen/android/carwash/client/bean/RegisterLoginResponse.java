/*
 * Holds a UserBean in user, alongside the inherited status and message.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class RegisterLoginResponse extends BaseBean implements Serializable{
    public UserBean user;
}
