/*
 * Manual discount cause for erasing odd amounts, carrying an integer precision that defaults to 2,
 * with bounds published as MIN_OF_PRECISION and MAX_OF_PRECISION; setPrecision itself stores the
 * value as given. The precision is copied by inject for clone, written to JSON under the precision
 * key by toJson, and read back by fromJson after the parent's fields.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.codec.CodecUtils;
import com.hd123.rumba.commons.json.JsonObject;

/**
 * 抹零原因。
 * 
 */
public class EraseOddFavCause extends ManualFavCause {

  private static final long serialVersionUID = 6461031931109325164L;

  public static final String CAUSE_TYPE = EraseOddFavCause.class.getSimpleName();

  /** 精度 */
  public static final String ATTR_PRECISION = "precision";

  /** 最小精度 */
  public static final int MIN_OF_PRECISION = -2;

  /** 最大精度 */
  public static final int MAX_OF_PRECISION = 2;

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

    if (source instanceof EraseOddFavCause) {
      EraseOddFavCause src = (EraseOddFavCause) source;

      precision = src.precision;
    }
  }

  @Override
  public EraseOddFavCause clone() {
    EraseOddFavCause ret = new EraseOddFavCause();
    ret.inject(this);
    return ret;
  }

  @Override
  protected JsonObject toJson() {
    JsonObject jo = super.toJson();

    // Stored in the form CodecUtils.encode gives, which fromJson reads back as a string and
    // decodes with decodeInt.
    jo.putOpt(ATTR_PRECISION, CodecUtils.encode(precision));

    return jo;
  }

  @Override
  protected void fromJson(JsonObject json) {
    super.fromJson(json);

    if (json != null) {
      // A null json leaves precision as it was; otherwise DEFAULT_OF_PRECISION is the fallback
      // handed to decodeInt.
      precision = CodecUtils.decodeInt(json.optString(ATTR_PRECISION), DEFAULT_OF_PRECISION);
    }
  }

}
