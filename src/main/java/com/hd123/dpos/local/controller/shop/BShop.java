package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;

/**
 * 门店
 */
public class BShop implements Serializable {
  private static final long serialVersionUID = 6611907268713826125L;

  private String id;
  private String code;
  private String name;
  /** 租户账号 */
  private String tenant;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTenant() {
    return tenant;
  }

  public void setTenant(String tenant) {
    this.tenant = tenant;
  }
}
