/*
 * Holds one row of a member goods list: either a group header marked by group, or a goods item
 * with id, image url, prices and descriptions. It is Serializable, so rows can be passed in a
 * Bundle or Intent extra.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * One row of the member goods list, flattened from MembersForSellParent: a group header
 * (group == true, only title set) or one goods item.
 */
public class MembersForSell implements Serializable {
	private String title;
	private boolean group;
	/**
	 * This is a boxed Integer. getGoodsId returns null while it is unset, and unboxing that into
	 * an int throws NullPointerException.
	 */
	private Integer goodsId;
	private String imageUrl;
	/**
	 * Prices are kept as the text given, with no parsing or checking here.
	 */
	private String currentPrice;
	private String referencePrice;
	private String freeDescription;
	private String description;
	/**
	 * This public field has no accessors, unlike the others, so it is read and written directly.
	 */
	public String validate_period_month;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The accessor is named getGroup, not isGroup. The field defaults to false, so a row counts as
	 * an item until setGroup(true) is called.
	 */
	public boolean getGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getReferencePrice() {
		return referencePrice;
	}

	public void setReferencePrice(String referencePrice) {
		this.referencePrice = referencePrice;
	}

	public String getFreeDescription() {
		return freeDescription;
	}

	public void setFreeDescription(String freeDescription) {
		this.freeDescription = freeDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
