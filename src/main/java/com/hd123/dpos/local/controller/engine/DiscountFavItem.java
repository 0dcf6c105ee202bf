/*
 * Basket-level discount item holding a rounded discount rate that starts at one. inject copies the
 * id, amount and a cloned cause through the parent, then copies the rate when the source is also a
 * DiscountFavItem; clone relies on that.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 打折-单据优惠项。
 * 
 */
public class DiscountFavItem extends MPBasketFavItem {

  private static final long serialVersionUID = -5134815636712168523L;

  /** 单据优惠类型 */
  public static final String FAV_TYPE = DiscountFavItem.class.getSimpleName();

  /** 默认单据折扣 */
  public static final BigDecimal DEFAULT_DISCOUNT = BigDecimals.roundDiscount(BigDecimal.ONE);

  private BigDecimal discount = DEFAULT_DISCOUNT;

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  public BigDecimal getDiscount() {
    return discount;
  }

  public void setDiscount(BigDecimal discount) {
    this.discount = (discount == null ? DEFAULT_DISCOUNT : BigDecimals.roundDiscount(discount));
  }

  @Override
  protected void inject(MPBasketFavItem source) {
    super.inject(source);

    // A source of another type has only the parent's fields copied.
    if (source instanceof DiscountFavItem) {
      DiscountFavItem src = (DiscountFavItem) source;

      discount = src.discount;
    }
  }

  @Override
  public DiscountFavItem clone() {
    DiscountFavItem ret = new DiscountFavItem();

    ret.inject(this);

    return ret;
  }

}
