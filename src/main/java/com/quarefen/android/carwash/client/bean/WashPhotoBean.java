/*
 * Holds the wash begin and wash end values as strings.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class  WashPhotoBean implements Serializable
{
	public String wash_begin;
	public String wash_end;
}
