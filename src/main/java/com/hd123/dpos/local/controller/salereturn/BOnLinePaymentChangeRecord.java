/*
 * Adds no fields; a reversed online payment record is known only by its id.
 */
package com.hd123.dpos.local.controller.salereturn;

import com.hd123.dpos.local.controller.commons.BEntity;

/**
 * 线上支付撤销明细
 */
public class BOnLinePaymentChangeRecord extends BEntity {
  private static final long serialVersionUID = -5521980244931150671L;
}
