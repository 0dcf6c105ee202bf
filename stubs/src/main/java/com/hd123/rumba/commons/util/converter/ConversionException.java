// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.util.converter;

public class ConversionException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ConversionException(Throwable cause) {
    super(cause);
  }
}
