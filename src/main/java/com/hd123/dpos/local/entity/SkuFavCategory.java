/*
 * Stores a named favourites category owned by one shop, with a factory that builds each shop's
 * default category.
 */
package com.hd123.dpos.local.entity;

import java.util.Objects;

import javax.persistence.Entity;

@Entity
public class SkuFavCategory extends StandardEntity {
  public static final String DEFAULT_NAME = "默认分组";
  /**
   * 每个门店不同, 使用 {@link #getDefault(String) 方法获得}
   */
  public static final String DEFAULT_ID = "SKU_FAV_CATEGORY_DEFAULT_ID";

  private String shop;
  private String categoryName;

  /**
   * Equal only when obj is a SkuFavCategory with the same shop and uuid; categoryName plays no
   * part.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof SkuFavCategory)) {
      return false;
    }
    SkuFavCategory cat = (SkuFavCategory) obj;
    if (!shop.equals(cat.getShop())) {
      return false;
    }
    if (!this.getUuid().equals(cat.getUuid())) {
      return false;
    }
    return true;
  }

  /** Built from the same shop and uuid as equals. */
  @Override
  public int hashCode() {
    return Objects.hash(shop, getUuid());
  }

  /**
   * Builds an unsaved default whose uuid is the shop plus "_" plus DEFAULT_ID, so shop "S1" gives
   * "S1_SKU_FAV_CATEGORY_DEFAULT_ID"; two calls for the same shop are therefore equal. Audit
   * fields and version stay unset.
   */
  public static SkuFavCategory getDefault(String shop) {
    SkuFavCategory category = new SkuFavCategory();
    category.setUuid(shop + "_" + DEFAULT_ID);
    category.setCategoryName(DEFAULT_NAME);
    category.setShop(shop);
    return category;
  }

  public String getShop() {
    return shop;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
}
