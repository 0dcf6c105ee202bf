/*
 * Cause for a discount produced by a matched rule, holding the activity as an Nsid. clone goes
 * through inject. The JSON form stores the activity as a nested object under "activity", converted
 * by JsonUtil in both directions.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.biz.entity.Nsid;
import com.hd123.rumba.commons.json.JsonObject;

/**
 * 匹配优惠规则优惠原因
 */
public class MatchRuleFavCause extends MPFavCause {
  private static final long serialVersionUID = 2712559945656425717L;

  /**
   * The simple class name, so renaming the class changes the encoded type and earlier encoded
   * strings no longer decode.
   */
  public static final String CAUSE_TYPE = MatchRuleFavCause.class.getSimpleName();
  private static final String ATTR_ACTIVITY = "activity";

  private Nsid activity;

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  public Nsid getActivity() {
    return activity;
  }

  public void setActivity(Nsid activity) {
    this.activity = activity;
  }

  protected void inject(MatchRuleFavCause source) {
    // A null source leaves this cause unchanged.
    if (source == null)
      return;
    activity = Nsid.FROM_HAS_NSID.convert(source.activity);
  }

  @Override
  public MatchRuleFavCause clone() {
    MatchRuleFavCause other = new MatchRuleFavCause();
    other.inject(this);
    return other;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject json = super.toJson();
    json.putOpt(ATTR_ACTIVITY, JsonUtil.fromNsid(activity));
    return json;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);
    if (json != null) {
      activity = JsonUtil.toNsid(json.optJsonObject(ATTR_ACTIVITY));
    }
  }

}
