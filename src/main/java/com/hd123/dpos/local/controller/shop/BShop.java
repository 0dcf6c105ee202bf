/*
 * Shop reference: the id, code and name from BUcn, plus the tenant account it belongs to.
 */
package com.hd123.dpos.local.controller.shop;

import com.hd123.dpos.local.controller.commons.BUcn;

/**
 * 门店：id、编码、名称及所属租户
 */
public class BShop extends BUcn {
  private static final long serialVersionUID = 6611907268713826125L;

  /** 租户账号 */
  private String tenant;

  public String getTenant() {
    return tenant;
  }

  public void setTenant(String tenant) {
    this.tenant = tenant;
  }
}
