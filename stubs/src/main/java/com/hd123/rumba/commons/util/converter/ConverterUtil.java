// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.util.converter;

import java.util.Collection;
import java.util.List;

public class ConverterUtil {

  /** Converts each element in order; null gives null. */
  public static <S, T> List<T> convert(Collection<? extends S> source,
      Converter<? super S, ? extends T> converter) {
    return source == null ? null : ArrayListConverter.<S, T> newConverter(converter).convert(source);
  }
}
