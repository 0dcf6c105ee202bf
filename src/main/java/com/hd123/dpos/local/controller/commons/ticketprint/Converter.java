package com.hd123.dpos.local.controller.commons.ticketprint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Text helpers of the ticket templates. Numbers come out as plain decimal text that fc(...) reads
 * back.
 */
public class Converter {

  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  public static final String DATE_FORMAT = "yyyy-MM-dd";

  /** Null gives an empty text. */
  public static String toString(Date d) {
    return toString(d, DATE_TIME_FORMAT);
  }

  public static String toString_yMd(Date d) {
    return toString(d, DATE_FORMAT);
  }

  public static String toString(Date d, String format) {
    return d == null ? "" : DateFormatUtils.format(d, format);
  }

  /** The filled part of a print line: the characters before the first unset one. */
  public static String toString(char[] chars) {
    int length = 0;
    while (length < chars.length && chars[length] != '\u0000') {
      length++;
    }
    return new String(chars, 0, length);
  }

  /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when the text is neither. */
  public static Date toDate(String s) {
    try {
      return DateUtils.parseDateStrictly(s, DATE_TIME_FORMAT, DATE_FORMAT);
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean equals(String a, String b) {
    return Objects.equals(a, b);
  }

  public static BigDecimal toBigDecimal(String s) {
    return new BigDecimal(s.trim());
  }

  /** Money with 2 places; null gives an empty text. */
  public static String toMoneyString(BigDecimal v) {
    return v == null ? "" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  public static String toPriceString(BigDecimal v) {
    return v == null ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  /** Price with up to 4 places. */
  public static String toPrice4String(BigDecimal v) {
    return toScaledString(v, 4);
  }

  public static String toQtyString(BigDecimal v) {
    return toScaledString(v, 3);
  }

  public static String toQty5String(BigDecimal v) {
    return toScaledString(v, 5);
  }

  /** Rounded to at most the given places, without trailing zeros. */
  private static String toScaledString(BigDecimal v, int scale) {
    if (v == null)
      return "";
    BigDecimal scaled = v.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
    if (scaled.scale() < 0)
      scaled = scaled.setScale(0);
    return scaled.toPlainString();
  }
}
