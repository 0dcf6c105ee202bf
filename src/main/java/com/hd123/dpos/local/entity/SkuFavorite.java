/*
 * Stores one favourited shop SKU for a shop, keeping the SKU and its category as plain strings
 * rather than entity links.
 */
package com.hd123.dpos.local.entity;

import javax.persistence.Entity;

/**
 * 收藏表
 */
@Entity
public class SkuFavorite extends StandardEntity {
  private String shop;
  private String shopSku;
  /**
   * Primitive int, so a new favorite has index 0 until set.
   */
  private int skuIndex;
  private String categoryName;

  public String getShop() {
    return shop;
  }

  public String getShopSku() {
    return shopSku;
  }

  public int getSkuIndex() {
    return skuIndex;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public void setShopSku(String shopSku) {
    this.shopSku = shopSku;
  }

  public void setSkuIndex(int skuIndex) {
    this.skuIndex = skuIndex;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
}
