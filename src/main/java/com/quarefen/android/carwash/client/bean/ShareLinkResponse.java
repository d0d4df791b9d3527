/*
 * Response wrapper carrying one ShareLinkBean in the advert field.
 */
package com.quarefen.android.carwash.client.bean;

public class ShareLinkResponse  extends BaseBean {
	public ShareLinkBean advert;
	
	/**
	 * Creates and stores an empty bean when advert is missing, so callers never get null.
	 */
	public ShareLinkBean getAdvert() {
		if (advert == null) {
			advert = new ShareLinkBean();
		}
		return advert;
	}

	@Override
	public String toString() {
		return "ShareLinkResponse [advert=" + advert + "]";
	}

}
