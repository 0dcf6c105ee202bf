/*
 * Manual discount cause for rounding odd amounts up, carrying an integer precision that defaults
 * to 2 and has no bounds of its own. The precision is copied by inject, which clone applies to a
 * fresh instance. toJson writes it to JSON under the precision key, and fromJson reads it back
 * after the parent's fields.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.codec.CodecUtils;
import com.hd123.rumba.commons.json.JsonObject;

/**
 * 加零原因。
 * 
 */
public class IncreasedOddFavCause extends ManualFavCause {

  private static final long serialVersionUID = 646103123209325164L;

  public static final String CAUSE_TYPE = IncreasedOddFavCause.class.getSimpleName();

  /** 精度 */
  public static final String ATTR_PRECISION = "precision";

  /** 缺省精度 */
  public static final int DEFAULT_OF_PRECISION = 2;

  private int precision = DEFAULT_OF_PRECISION;

  @Override
  public String getCauseType() {
    return CAUSE_TYPE;
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;

  }

  @Override
  protected void inject(ManualFavCause source) {
    super.inject(source);

    if (source instanceof IncreasedOddFavCause) {
      IncreasedOddFavCause src = (IncreasedOddFavCause) source;

      precision = src.precision;
    }
  }

  @Override
  public IncreasedOddFavCause clone() {
    IncreasedOddFavCause ret = new IncreasedOddFavCause();
    ret.inject(this);
    return ret;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject jo = super.toJson();

    // Encoded through CodecUtils so that fromJson can read it with optString and decodeInt.
    jo.putOpt(ATTR_PRECISION, CodecUtils.encode(precision));

    return jo;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);

    if (json != null) {
      // A null json leaves the current precision; otherwise DEFAULT_OF_PRECISION is the fallback
      // handed to decodeInt.
      precision = CodecUtils.decodeInt(json.optString(ATTR_PRECISION), DEFAULT_OF_PRECISION);
    }
  }

}
