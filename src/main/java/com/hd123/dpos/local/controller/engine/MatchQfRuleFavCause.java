/*
 * Rule-match cause that also records a tenant, encoded under "tenant" next to the parent's
 * activity. Its own CAUSE_TYPE makes decode build this class rather than the parent.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;

/**
 * 匹配优惠规则优惠原因，带租户
 */
public class MatchQfRuleFavCause extends MatchRuleFavCause {
  private static final long serialVersionUID = 6059095185626250739L;

  public static final String CAUSE_TYPE = MatchQfRuleFavCause.class.getSimpleName();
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
  protected void inject(MatchRuleFavCause source) {
    super.inject(source);
    // The parameter has the parent type, so tenant is copied only when the source is itself this
    // variant. Otherwise only the parent's activity is copied and tenant stays as it was.
    if (source instanceof MatchQfRuleFavCause) {
      tenant = ((MatchQfRuleFavCause) source).tenant;
    }
  }

  @Override
  public MatchQfRuleFavCause clone() {
    MatchQfRuleFavCause other = new MatchQfRuleFavCause();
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
