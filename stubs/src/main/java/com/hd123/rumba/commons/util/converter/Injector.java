// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.util.converter;

/** Copies the properties of a source into an existing target. */
public interface Injector<S, T> {
  void inject(S source, T target) throws ConversionException;
}
