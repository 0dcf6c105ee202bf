/*
 * Flattened view of one favorited shop SKU, as the favorite endpoints return it. The converter
 * always copies the favorite's own shop, category, position and shop SKU id from the stored
 * favorite. It copies the barcode, names, prices, unit, codes, weighed flag and full SKU detail
 * from the matching shop SKU. When no matching shop SKU is found, those fields stay null, or false
 * for weighed.
 */
package com.hd123.dpos.local.controller.favorite;

import com.hd123.dpos.local.controller.commons.BStandardEntity;
import com.hd123.dpos.local.controller.sku.BShopSku;

import java.math.BigDecimal;

public class BSkuFavorite extends BStandardEntity {

	private static final long serialVersionUID = -6575041368500508361L;

	private String shop;
	private String categoryName;
	/**
	 * Position of the favorite within its category. The per-category lookups ask the store for
	 * favorites in ascending order of this value.
	 */
	private int skuIndex;
	/**
	 * Id of the shop SKU. The converter uses it as the key into its preloaded SKU map, and a miss
	 * leaves every SKU-derived field below unset.
	 */
	private String shopSku;
	private String barcode;
	private String name;
	private BigDecimal salePrice;
	private BigDecimal memberPrice;
	private String image;
	private String munit;
	/**
	 * Copied unchanged from the shop SKU, like the other prices, with no rounding or scaling
	 * applied here.
	 */
	private BigDecimal lastInPrice;
	private String platformSku;
	private BigDecimal costPrice;
	/**
	 * True only when the shop SKU type is WEIGHTED_SKU.
	 */
	private boolean weighed;
	private String shortName;
	private String code;

	/**
	 * The complete converted shop SKU. It is set together with the flattened copies above, so both
	 * describe the same record.
	 */
	private BShopSku shopSkuDetail;

	public BigDecimal getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(BigDecimal memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String category) {
		this.categoryName = category;
	}

	public int getSkuIndex() {
		return skuIndex;
	}

	public void setSkuIndex(int skuIndex) {
		this.skuIndex = skuIndex;
	}

	public String getShopSku() {
		return shopSku;
	}

	public void setShopSku(String shopSku) {
		this.shopSku = shopSku;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMunit() {
		return munit;
	}

	public void setMunit(String munit) {
		this.munit = munit;
	}

	public BigDecimal getLastInPrice() {
		return lastInPrice;
	}

	public void setLastInPrice(BigDecimal lastInPrice) {
		this.lastInPrice = lastInPrice;
	}

	public String getPlatformSku() {
		return platformSku;
	}

	public void setPlatformSku(String platformSku) {
		this.platformSku = platformSku;
	}

	public BigDecimal getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}

	public boolean isWeighed() {
		return weighed;
	}

	public void setWeighed(boolean weighed) {
		this.weighed = weighed;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BShopSku getShopSkuDetail() {
		return shopSkuDetail;
	}

	public void setShopSkuDetail(BShopSku shopSkuDetail) {
		this.shopSkuDetail = shopSkuDetail;
	}

}
