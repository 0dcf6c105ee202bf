/*
 * Serializable reference made of an id, a code and a name. The shop, POS, tenant and employee
 * beans extend it, and bills use it for operators.
 */
package com.hd123.dpos.local.controller.commons;

import java.io.Serializable;

/**
 * Reference to an object by id, code and name.
 */
public class BUcn implements Serializable {
  private static final long serialVersionUID = -4405279407375946112L;

  private String id;
  private String code;
  private String name;
  /**
   * A primitive flag that stays false until its setter is called.
   */
  private boolean newUcn;

  public BUcn() {
  }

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

  public boolean isNewUcn() {
    return newUcn;
  }

  public void setNewUcn(boolean newUcn) {
    this.newUcn = newUcn;
  }
}
