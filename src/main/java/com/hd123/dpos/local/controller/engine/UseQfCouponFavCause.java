/*
 * Coupon-use cause that adds a tenant, written under "tenant" after the parent's coupon and order
 * number and read back after them.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;

/**
 * 使用券优惠原因，带租户
 */
public class UseQfCouponFavCause extends UseCouponFavCause {
  private static final long serialVersionUID = 4567538793583522610L;

  /**
   * This differs from the parent's CAUSE_TYPE, which is how decode tells the two classes apart.
   */
  public static final String CAUSE_TYPE = UseQfCouponFavCause.class.getSimpleName();
  public static final String ATTR_TENANT = "tenant";

  private String tenant;

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  public String getTenant() {
    return tenant;
  }

  public void setTenant(String tenant) {
    this.tenant = tenant;
  }

  @Override
  protected void inject(UseCouponFavCause source) {
    super.inject(source);
    // inject takes the parent type, so tenant is copied only from another tenant-bearing source. A
    // plain coupon cause leaves it untouched.
    if (source instanceof UseQfCouponFavCause) {
      tenant = ((UseQfCouponFavCause) source).tenant;
    }
  }

  @Override
  public UseQfCouponFavCause clone() {
    UseQfCouponFavCause other = new UseQfCouponFavCause();
    other.inject(this);
    return other;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject json = super.toJson();
    json.putOpt(ATTR_TENANT, tenant);
    return json;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);
    if (json != null) {
      tenant = json.optString(ATTR_TENANT);
    }
  }

}
