/*
 * Contract for a discount entry: its type, its amount, a cause of type C, and a clone.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 优惠条目
 */
public interface MPFavItem<C extends MPFavCause> {
  /**
   * Zero passed through the same BigDecimals.roundAmount call that setFavAmount applies to set
   * amounts.
   */
  public static final BigDecimal DEFAULT_FAV_AMOUNT = BigDecimals.roundAmount(BigDecimal.ZERO);

  /** 优惠类型 */
  String getFavType();

  /**
   * 取得优惠金额
   */
  BigDecimal getFavAmount();

  /**
   * 设置优惠金额
   */
  void setFavAmount(BigDecimal amount);

  /**
   * 优惠原因
   */
  C getCause();

  /**
   * 设置优惠原因
   */
  void setCause(C cause);

  MPFavItem clone();
}
