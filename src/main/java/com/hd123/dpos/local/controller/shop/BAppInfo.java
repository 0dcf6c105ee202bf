/*
 * Holds the app context a client sends when it enters a shop: its apps, permissions, employment,
 * shop, POS terminal and tenant. ShopInfoController stores the whole object as JSON on the shop
 * record and parses it back for the get request, so every field travels through its getter and
 * setter.
 */
package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BAppInfo implements Serializable {

  private static final long serialVersionUID = -350995332335005531L;
  /**
   * enterShop takes the domain from the first entry whose appId is dpos, ignoring case, and fails
   * with DposException when there is none.
   */
  private List<BStackInfo> apps;
  private List<String> permissions;
  private BEmployment employment;
  private BShop shop;
  private BPos pos;
  private BTenant tenant;
  /** 可用的在线支付方式 */
  private List<String> onlinePayments = new ArrayList<>();

  public BAppInfo() {
  }

  public List<BStackInfo> getApps() {
    return apps;
  }

  public void setApps(List<BStackInfo> apps) {
    this.apps = apps;
  }

  public List<String> getPermissions() {
    return permissions;
  }

  public void setPermissions(List<String> permissions) {
    this.permissions = permissions;
  }

  public BShop getShop() {
    return shop;
  }

  public void setShop(BShop shop) {
    this.shop = shop;
  }

  public BPos getPos() {
    return pos;
  }

  public void setPos(BPos pos) {
    this.pos = pos;
  }

  public BEmployment getEmployment() {
    return employment;
  }

  public void setEmployment(BEmployment employment) {
    this.employment = employment;
  }

  public List<String> getOnlinePayments() {
    return onlinePayments;
  }

  public void setOnlinePayments(List<String> onlinePayments) {
    this.onlinePayments = onlinePayments;
  }

  public BTenant getTenant() {
    return tenant;
  }

  public void setTenant(BTenant tenant) {
    this.tenant = tenant;
  }

}
