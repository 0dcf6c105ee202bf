/*
 * Line-level discount item holding a discount rate, rounded on each set and starting at one,
 * alongside the inherited line item state. Its type string is the simple class name, and clone
 * creates a fresh instance and copies into it through inject.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 打折-清单优惠项。
 * 
 * 
 */
public class DiscountPriceLineFavItem<C extends MPFavCause>
    extends MPBasketLineFavItem<C> {

  private static final long serialVersionUID = -5965813815053654626L;

  /** 清单优惠类型 */
  public static final String FAV_TYPE = DiscountPriceLineFavItem.class.getSimpleName();

  /** 默认清单折扣 */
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
    // Passing null puts back DEFAULT_DISCOUNT, the rounded value of one.
    this.discount = (discount == null ? DEFAULT_DISCOUNT : BigDecimals.roundDiscount(discount));
  }

  @Override
  protected void inject(MPBasketLineFavItem<? extends C> source) {
    super.inject(source);

    // Only a source of this class contributes its discount.
    if (source instanceof DiscountPriceLineFavItem) {
      DiscountPriceLineFavItem<?> src = (DiscountPriceLineFavItem<?>) source;

      discount = src.discount;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public DiscountPriceLineFavItem<C> clone() {
    DiscountPriceLineFavItem<C> ret = new DiscountPriceLineFavItem<>();

    ret.inject(this);

    return ret;
  }
}
