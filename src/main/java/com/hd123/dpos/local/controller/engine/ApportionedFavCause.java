/*
 * An MPFavCause subtype carrying one extra string, master, and reporting its simple class name as
 * its cause type. Its JSON form is the parent's JSON plus a master attribute. Reading JSON lets
 * the parent read its part first and then restores master. clone copies master into a new
 * instance.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;

/**
 * 依附优惠类型。
 */
public final class ApportionedFavCause extends MPFavCause {

  private static final long serialVersionUID = -1140561502447612219L;
  public static final String CAUSE_TYPE = ApportionedFavCause.class.getSimpleName();
  /** 属性-优惠主体。 */
  public static final String ATTR_MASTER = "master";

  /** 优惠主体。 */
  private String master;

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  public String getMaster() {
    return master;
  }

  public void setMaster(String master) {
    this.master = master;
  }

  @Override
  public ApportionedFavCause clone() {
    ApportionedFavCause other = new ApportionedFavCause();
    other.master = this.master;
    return other;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject json = super.toJson();
    json.putOpt(ATTR_MASTER, this.master);
    return json;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);
    // The parent fromJson runs even for null json; master is only read when json is present.
    if (json != null) {
      this.master = json.optString(ATTR_MASTER);
    }
  }

}
