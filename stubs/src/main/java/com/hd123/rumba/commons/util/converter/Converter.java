// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.util.converter;

public interface Converter<S, T> {
  T convert(S source) throws ConversionException;
}
