package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * Holds one shareable link as an id, a title and a forward_url, all strings.
 */
public class ShareLinkBean implements Serializable{
	public String id;
	public String title;
	public String forward_url;


	@Override
	public String toString() {
		return "ShareLinkBean [id=" + id + ", title=" + title
				+ ", forward_url=" + forward_url + "]";
	}


}
