// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.lang;

import java.util.Collection;

/** Argument checks that throw IllegalArgumentException. */
public class Assert {

  public static void assertArgumentNotNull(Object arg, String name) {
    notNull(arg, name);
  }

  public static void notNull(Object arg, String name) {
    isTrue(arg != null, name + " must not be null.");
  }

  public static void isTrue(boolean cond, String message) {
    if (!cond)
      throw new IllegalArgumentException(message);
  }

  public static void hasText(String s, String name) {
    isTrue(s != null && !s.trim().isEmpty(), name + " must have text.");
  }

  public static void hasLength(String s, String name) {
    isTrue(s != null && !s.isEmpty(), name + " must not be empty.");
  }

  public static void notEmpty(Collection<?> c, String name) {
    isTrue(c != null && !c.isEmpty(), name + " must not be empty.");
  }
}
