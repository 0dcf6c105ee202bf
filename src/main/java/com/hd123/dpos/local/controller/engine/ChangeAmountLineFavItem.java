/*
 * Line fav item that records a requested line subtotal. BasketUtil derives the fav amount and the
 * line price from it. The amount starts at 0.00 and is rounded to 2 places when set. clone copies
 * the amount through inject, after the base fields.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 改小计-清单优惠项。
 * 
 */
public class ChangeAmountLineFavItem<C extends MPFavCause>
    extends MPBasketLineFavItem<C> {

  private static final long serialVersionUID = -3407164260893311541L;

  /** 清单优惠类型 */
  public static final String FAV_TYPE = ChangeAmountLineFavItem.class.getSimpleName();

  /** 默认小计 */
  public static final BigDecimal DEFAULT_AMOUNT = BigDecimals.roundAmount(BigDecimal.ZERO);

  private BigDecimal amount = DEFAULT_AMOUNT;

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    // Null resets to DEFAULT_AMOUNT and any other value is rounded to amount precision.
    this.amount = (amount == null ? DEFAULT_AMOUNT : BigDecimals.roundAmount(amount));
  }

  @Override
  protected void inject(MPBasketLineFavItem<? extends C> source) {
    super.inject(source);

    if (source instanceof ChangeAmountLineFavItem) {
      ChangeAmountLineFavItem<?> src = (ChangeAmountLineFavItem<?>) source;

      // Copied only when the source is of this class. Any other source leaves the amount as it
      // was.
      amount = src.amount;
    }
  }

  @Override
  public ChangeAmountLineFavItem<C> clone() {
    ChangeAmountLineFavItem<C> ret = new ChangeAmountLineFavItem<>();

    ret.inject(this);

    return ret;
  }

}
