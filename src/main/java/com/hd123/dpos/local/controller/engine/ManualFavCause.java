/*
 * Manual discount cause with no data of its own. Its encoded form holds only the cause-type
 * attribute, set to the simple class name "ManualFavCause", and decode rebuilds it from that
 * alone.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;

/**
 * 手工优惠
 */
public class ManualFavCause extends MPFavCause {
  private static final long serialVersionUID = 5171869783692047962L;

  public static final String CAUSE_TYPE = ManualFavCause.class.getSimpleName();

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  protected void inject(ManualFavCause source) {
  }

  @Override
  public ManualFavCause clone() {
    // clone builds a fresh instance, and inject has no fields to copy.
    ManualFavCause other = new ManualFavCause();
    other.inject(this);
    return other;
  }

  @Override
  protected JsonObject toJson() {
    return super.toJson();
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);
  }

}
