/*
 * Checked exception whose message is built from a MessageFormat pattern and its arguments,
 * optionally wrapping a cause.
 */
package com.hd123.dpos.local.controller.commons;

import java.text.MessageFormat;

public class DposException extends Exception {
  private static final long serialVersionUID = -7638541485739311685L;
  
  public DposException() {}
  
  public DposException(String pattern, Object... arguments) {
    // Placeholders such as {0} take arguments by index; a single quote in the pattern starts
    // quoted text.
    super(MessageFormat.format(pattern, arguments));
  }
  
  public DposException(Throwable t) {
    super(t);
  }
  
  public DposException(Throwable t, String pattern, Object... arguments) {
    super(MessageFormat.format(pattern, arguments), t);
  }
}
