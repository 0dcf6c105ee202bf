package com.hd123.dpos.local.controller.commons;

import java.io.Serializable;

/**
 * Base of the bill beans that carry an id.
 */
public abstract class BEntity implements Serializable {
  private static final long serialVersionUID = -2380712245301939645L;

  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
