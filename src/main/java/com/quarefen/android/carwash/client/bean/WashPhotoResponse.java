package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * Extends PhpBaseBean rather than BaseBean and carries a WashPhotoBean in data.
 */
public class WashPhotoResponse extends PhpBaseBean implements Serializable {
	public WashPhotoBean data;
}
