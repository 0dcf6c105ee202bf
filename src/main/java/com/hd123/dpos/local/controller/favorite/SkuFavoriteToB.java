/*
 * Converts stored favorites into BSkuFavorite and enriches each one from a shop SKU map, which the
 * caller supplies through setShopSkus before converting. The map starts empty, so without it only
 * the base entity fields plus shop, category, index and shop SKU id get filled. One instance can
 * convert a whole list against the same map.
 */
package com.hd123.dpos.local.controller.favorite;

import com.hd123.dpos.local.controller.commons.StandardEntityToB;
import com.hd123.dpos.local.controller.sku.BShopSku;
import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.dpos.local.entity.SkuFavorite;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.util.HashMap;
import java.util.Map;

public class SkuFavoriteToB extends StandardEntityToB<SkuFavorite, BSkuFavorite>
		implements Converter<SkuFavorite, BSkuFavorite> {
	private Map<String, BShopSku> shopSkus = new HashMap<>();
	private ShopSku shopSku;

	@Override
	public BSkuFavorite convert(SkuFavorite source) throws ConversionException {
		if (source == null) {
			return null;
		}
		BSkuFavorite target = new BSkuFavorite();
		// Conversion goes through the overridden inject, so callers that use inject directly get
		// the same enrichment.
		inject(source, target);
		return target;
	}

	@Override
	public void inject(SkuFavorite source, BSkuFavorite target) throws IllegalArgumentException, ConversionException {
		super.inject(source, target);

		target.setShop(source.getShop());
		target.setCategoryName(source.getCategoryName());
		target.setSkuIndex(source.getSkuIndex());

		target.setShopSku(source.getShopSku());
		// A favorite whose SKU is missing from the map keeps every SKU-derived field unset and
		// weighed false.
		BShopSku shopSku = shopSkus.get(source.getShopSku());
		if (shopSku != null) {
			target.setBarcode(shopSku.getBarcode());
			target.setName(shopSku.getName());
			target.setSalePrice(shopSku.getSalePrice());
			target.setMemberPrice(shopSku.getMemberPrice());
			target.setShortName(shopSku.getShortName());
			target.setMunit(shopSku.getMunit());
			target.setLastInPrice(shopSku.getLastInPrice());
			target.setPlatformSku(shopSku.getPlatformSku());
			target.setCostPrice(shopSku.getCostPrice());
			target.setWeighed(shopSku.getType() == ShopSku.WEIGHTED_SKU);
			target.setCode(shopSku.getCode());
			target.setShopSkuDetail(shopSku);
		}
	}

	public ShopSku getShopSku() {
		return shopSku;
	}

	public void setShopSku(ShopSku shopSku) {
		this.shopSku = shopSku;
	}

	/**
	 * Replaces the map as a whole. The controller may pass an immutable empty map, which is only
	 * read here.
	 */
	public void setShopSkus(Map<String, BShopSku> shopSkus) {
		this.shopSkus = shopSkus;
	}
}
