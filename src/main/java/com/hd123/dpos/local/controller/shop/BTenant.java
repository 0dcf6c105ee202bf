package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;

/**
 * 租户
 */
public class BTenant implements Serializable {
  private static final long serialVersionUID = -8430851862790244379L;

  private String id;
  private String name;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
