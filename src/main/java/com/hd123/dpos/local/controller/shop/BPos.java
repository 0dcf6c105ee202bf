package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;

/**
 * 收银机
 */
public class BPos implements Serializable {
  private static final long serialVersionUID = 2317044710258743952L;

  private String id;
  private String code;
  private String name;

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
}
