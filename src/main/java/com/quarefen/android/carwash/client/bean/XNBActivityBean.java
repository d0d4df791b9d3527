/*
 * Describes one activity entry with a title, an image link and a forward link.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class XNBActivityBean  implements Serializable{

	public String id;
	public String title;
	public String image_url;
	public String forward_url;
	public String create_time;
	/**
	 * Leaves out create_time.
	 */
	@Override
	public String toString() {
		return "XNBActivityBean [id=" + id + ", title=" + title
				+ ", image_url=" + image_url + ", forward_url=" + forward_url
				+ "]";
	}

}
