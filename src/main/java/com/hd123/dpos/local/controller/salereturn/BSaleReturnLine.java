/*
 * Data bean for one goods line of a sale return: the line number, SKU reference, barcode, prices,
 * quantity, amount, unit and three flags. Money and quantity values are stored as given, with no
 * rounding, and stay null until set. The flags are primitives that default to false.
 */
package com.hd123.dpos.local.controller.salereturn;

import com.hd123.dpos.local.controller.commons.BEntity;
import com.hd123.dpos.local.controller.commons.BUcn;

import java.math.BigDecimal;

/**
 * 退货单商品行
 */
public class BSaleReturnLine extends BEntity {
  private static final long serialVersionUID = -4213904529331716683L;

  /** 商品行次 */
  private int line;
  /** 商品 */
  private BUcn sku;
  /** 商品条码 */
  private String platfromSku;
  /** 商品条码 */
  private String platformSku;
  /** 商品价格 */
  private BigDecimal price;
  /** 商品进价 */
  private BigDecimal costPrice;
  /** 商品数量 */
  private BigDecimal qty;
  /** 商品金额 */
  private BigDecimal amount;
  /** 商品计量单位 */
  private String skuMunit;
  /** 是否自定义商品 */
  private boolean newSku;
  /** 自定义可删除商品 */
  private boolean deletable;
  /** 是否称重商品 */
  private boolean weighed;

  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }

  public BUcn getSku() {
    return sku;
  }

  public void setSku(BUcn sku) {
    this.sku = sku;
  }

  /**
   * Reads the platfromSku field as it is spelled. platformSku is a separate field with its own
   * accessors, and setting one leaves the other unchanged.
   */
  public String getPlatfromSku() {
    return platfromSku;
  }

  public void setPlatfromSku(String platfromSku) {
    this.platfromSku = platfromSku;
  }

  public String getPlatformSku() {
    return platformSku;
  }

  public void setPlatformSku(String platformSku) {
    this.platformSku = platformSku;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public BigDecimal getCostPrice() {
    return costPrice;
  }

  public void setCostPrice(BigDecimal costPrice) {
    this.costPrice = costPrice;
  }

  public BigDecimal getQty() {
    return qty;
  }

  /**
   * Stored as given. Nothing here ties the amount to price times quantity.
   */
  public void setQty(BigDecimal qty) {
    this.qty = qty;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }

  public String getSkuMunit() {
    return skuMunit;
  }

  public void setSkuMunit(String skuMunit) {
    this.skuMunit = skuMunit;
  }

  public boolean isNewSku() {
    return newSku;
  }

  public void setNewSku(boolean newSku) {
    this.newSku = newSku;
  }

  /**
   * Primitive flag, false unless set.
   */
  public boolean isDeletable() {
    return deletable;
  }

  public void setDeletable(boolean deletable) {
    this.deletable = deletable;
  }

  public boolean isWeighed() {
    return weighed;
  }

  public void setWeighed(boolean weighed) {
    this.weighed = weighed;
  }
}
