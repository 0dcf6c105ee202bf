/*
 * Abstract base that adds name, short name, main barcode, unit, packaging text and the multipack
 * flag on top of BStandardEntity. BShopSku extends it, and ShopSkuToB copies each of these fields
 * from the entity.
 */
package com.hd123.dpos.local.controller.sku;

import com.hd123.dpos.local.controller.commons.BStandardEntity;

/**
 * B-商品基类
 * 
 */
public abstract class BSku extends BStandardEntity {

  private static final long serialVersionUID = 4863999317154965806L;

  /**
   * 主条码
   */
  private String barcode;
  /**
   * 商品名称
   */
  private String name;
  /**
   * 商品简称
   */
  private String shortName;
  /**
   * 包装单位包装文字
   */
  private String qpcText;
  /**
   * 基本单位
   */
  private String munit;
  /**
   * 是否多包装标志
   */
  private boolean multipack;

  /**
   * Copied from the entity's multipack value. The packaging variants themselves are held in
   * BShopSku.qpcList.
   */
  public boolean isMultipack() {
    return multipack;
  }

  public void setMultipack(boolean multipack) {
    this.multipack = multipack;
  }

  public String getMunit() {
    return munit;
  }

  public void setMunit(String munit) {
    this.munit = munit;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getQpcText() {
    return qpcText;
  }

  public void setQpcText(String qpcText) {
    this.qpcText = qpcText;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getBarcode() {
    return barcode;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }
}
