/*
 * Coupon-use cause holding a coupon Nsid and an optional order number. clone copies both through
 * inject, and toJson and fromJson mirror each other so that a decoded cause carries the same
 * values. UseQfCouponFavCause builds on this class.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.biz.entity.Nsid;
import com.hd123.rumba.commons.json.JsonObject;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Discount cause for using a coupon. The coupon is encoded as a nested object under "coupon", and
 * the order number as text under "orderNumber".
 */
public class UseCouponFavCause extends MPFavCause {
  private static final long serialVersionUID = 7026919202677420984L;

  public static final String CAUSE_TYPE = UseCouponFavCause.class.getSimpleName();
  public static final String ATTR_COUPON = "coupon";
  public static final String ATTR_ORDER_NUMBER = "orderNumber";

  private Nsid coupon;
  private Long orderNumber;

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  public Nsid getCoupon() {
    return coupon;
  }

  public void setCoupon(Nsid coupon) {
    this.coupon = coupon;
  }

  public Long getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(Long orderNumber) {
    this.orderNumber = orderNumber;
  }

  protected void inject(UseCouponFavCause source) {
    if (source == null)
      return;
    // The coupon goes through the same Nsid conversion that MatchRuleFavCause uses for its
    // activity.
    coupon = Nsid.FROM_HAS_NSID.convert(source.coupon);
    orderNumber = source.orderNumber;
  }

  @Override
  public UseCouponFavCause clone() {
    UseCouponFavCause other = new UseCouponFavCause();
    other.inject(this);
    return other;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject json = super.toJson();
    json.putOpt(ATTR_COUPON, JsonUtil.fromNsid(coupon));
    // The Long goes out as text, so 12345 becomes "12345", and fromJson turns it back into 12345L.
    json.putOpt(ATTR_ORDER_NUMBER, orderNumber == null ? null : orderNumber.toString());
    return json;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);
    if (json != null) {
      coupon = JsonUtil.toNsid(json.optJsonObject(ATTR_COUPON));
      // NumberUtils.createLong returns null for null text and throws NumberFormatException for
      // text that is not a number. During decode, that exception reaches the caller as an
      // IllegalArgumentException through Codec's generic catch.
      orderNumber = NumberUtils.createLong(json.optString(ATTR_ORDER_NUMBER));
    }
  }

}
