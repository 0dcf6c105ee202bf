/*
 * Basket-level discount item for a changed receivable amount, adding a rounded rcvAmount to the
 * id, favAmount and cause that MPBasketFavItem.inject copies. clone starts a new instance, whose
 * constructor draws a random id, and inject then overwrites that id with the source's.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 改收-单据优惠项。
 * 
 */
public class ChangeRcvAmountFavItem extends MPBasketFavItem {

  private static final long serialVersionUID = 7269624799890632876L;

  /** 单据优惠类型 */
  public static final String FAV_TYPE = ChangeRcvAmountFavItem.class.getSimpleName();

  /** 默认应收金额 */
  public static final BigDecimal DEFAULT_RCV_AMOUNT = BigDecimals.roundAmount(BigDecimal.ZERO);

  private BigDecimal rcvAmount = DEFAULT_RCV_AMOUNT;

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  public BigDecimal getRcvAmount() {
    return rcvAmount;
  }

  public void setRcvAmount(BigDecimal rcvAmount) {
    // A null argument restores the zero default, so this setter never stores null.
    this.rcvAmount = (rcvAmount == null ? DEFAULT_RCV_AMOUNT : BigDecimals.roundAmount(rcvAmount));
  }

  @Override
  protected void inject(MPBasketFavItem source) {
    super.inject(source);

    if (source instanceof ChangeRcvAmountFavItem) {
      ChangeRcvAmountFavItem src = (ChangeRcvAmountFavItem) source;

      rcvAmount = src.rcvAmount;
    }
  }

  @Override
  public ChangeRcvAmountFavItem clone() {
    ChangeRcvAmountFavItem ret = new ChangeRcvAmountFavItem();

    ret.inject(this);

    return ret;
  }

}
