// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.lang;

public class CharUtil {

  /** True for a character that takes one print column (ASCII), false for a wide one. */
  public static boolean isSingleByte(char c) {
    return c < 0x80;
  }
}
