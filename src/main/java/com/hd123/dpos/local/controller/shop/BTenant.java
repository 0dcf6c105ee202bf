/*
 * Tenant reference with only the id, code and name from BUcn.
 */
package com.hd123.dpos.local.controller.shop;

import com.hd123.dpos.local.controller.commons.BUcn;

/**
 * 租户：id、编码和名称
 */
public class BTenant extends BUcn {
  private static final long serialVersionUID = -8430851862790244379L;
}
