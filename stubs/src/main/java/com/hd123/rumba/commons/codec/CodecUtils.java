// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.codec;

/** Encodes values as text and reads them back. */
public class CodecUtils {

  public static String encode(int value) {
    return Integer.toString(value);
  }

  /** The default value when the text is null or not a number. */
  public static int decodeInt(String encoded, int defaultValue) {
    try {
      return Integer.parseInt(encoded);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
