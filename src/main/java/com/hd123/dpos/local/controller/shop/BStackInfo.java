/*
 * Pairs an application id with the domain it is reached at. Both are plain strings and stay null
 * until set.
 */
package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;

/**
 * 可用应用及其访问地址
 */
public class BStackInfo implements Serializable {
  private static final long serialVersionUID = -2075418859925316521L;

  private String appId;
  private String domain;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }
}
