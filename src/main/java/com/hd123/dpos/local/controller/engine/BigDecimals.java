/*
 * Fixed scales for amounts (2), prices (2), quantities (3) and discounts (4), each with a HALF_UP
 * rounding helper. For example, roundAmount(2.345) gives 2.35 and roundQuantity(1.0005) gives
 * 1.001.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额、价格、数量与折扣的精度。均四舍五入。
 * 
 */
public class BigDecimals {

  /** 金额精度 */
  public static final int AMOUNT_SCALE = 2;
  /** 价格精度 */
  public static final int PRICE_SCALE = 2;
  /** 数量精度 */
  public static final int QUANTITY_SCALE = 3;
  /** 折扣精度 */
  public static final int DISCOUNT_SCALE = 4;

  /**
   * A null argument throws NullPointerException.
   */
  public static BigDecimal roundAmount(BigDecimal v) {
    return v.setScale(AMOUNT_SCALE, RoundingMode.HALF_UP);
  }

  public static BigDecimal roundPrice(BigDecimal v) {
    return v.setScale(PRICE_SCALE, RoundingMode.HALF_UP);
  }

  public static BigDecimal roundQuantity(BigDecimal v) {
    return v.setScale(QUANTITY_SCALE, RoundingMode.HALF_UP);
  }

  public static BigDecimal roundDiscount(BigDecimal v) {
    return v.setScale(DISCOUNT_SCALE, RoundingMode.HALF_UP);
  }
}
