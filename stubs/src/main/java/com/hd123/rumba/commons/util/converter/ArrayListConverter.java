// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.util.converter;

import java.util.ArrayList;
import java.util.Collection;

/** Converts a list element by element, keeping the order. */
public class ArrayListConverter<S, T> {
  private final Converter<? super S, ? extends T> elementConverter;

  private ArrayListConverter(Converter<? super S, ? extends T> elementConverter) {
    this.elementConverter = elementConverter;
  }

  public static <S, T> ArrayListConverter<S, T> newConverter(
      Converter<? super S, ? extends T> elementConverter) {
    return new ArrayListConverter<>(elementConverter);
  }

  public ArrayList<T> convert(Collection<? extends S> source) {
    ArrayList<T> result = new ArrayList<>();
    for (S element : source) {
      result.add(elementConverter.convert(element));
    }
    return result;
  }
}
