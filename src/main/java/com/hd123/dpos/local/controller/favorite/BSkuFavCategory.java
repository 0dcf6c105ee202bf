/*
 * Named group of a shop's favourite SKUs, holding the shop and the group name plus the version and
 * audit fields of a standard entity.
 */
package com.hd123.dpos.local.controller.favorite;

import com.hd123.dpos.local.controller.commons.BStandardEntity;

/**
 * 商品收藏分组
 */
public class BSkuFavCategory extends BStandardEntity {
  private static final long serialVersionUID = 3392416651034812871L;

  private String shop;
  private String categoryName;

  public String getShop() {
    return shop;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
}
