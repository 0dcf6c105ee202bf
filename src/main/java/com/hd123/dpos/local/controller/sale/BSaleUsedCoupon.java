/*
 * Adds no fields; the inherited id alone names the coupon used.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BEntity;

/**
 * 销售单使用的优惠券，id 为券的 id
 */
public class BSaleUsedCoupon extends BEntity {
  private static final long serialVersionUID = 8152077419682934412L;
}
