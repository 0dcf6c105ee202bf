/*
 * Response body for the shop favorites query. It holds the shop's favorite categories, with the
 * default category first, and the converted favorites of that first category only.
 */
package com.hd123.dpos.local.controller.favorite;

import java.util.List;

public class BSkuFavList {

	private List<BSkuFavCategory> skufavcategory;
	private List<BSkuFavorite> skufavoriteList;

	public List<BSkuFavCategory> getSkufavcategory() {
		return skufavcategory;
	}

	public void setSkufavcategory(List<BSkuFavCategory> skufavcategory) {
		this.skufavcategory = skufavcategory;
	}

	public List<BSkuFavorite> getSkufavoriteList() {
		return skufavoriteList;
	}

	public void setSkufavoriteList(List<BSkuFavorite> skufavoriteList) {
		this.skufavoriteList = skufavoriteList;
	}
}
