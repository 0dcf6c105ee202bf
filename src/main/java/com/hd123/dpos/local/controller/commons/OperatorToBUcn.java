/*
 * Converts an Operator into a BUcn, mapping id to id, namespace to code and full name to name. A
 * null operator yields null instead of an error.
 */
package com.hd123.dpos.local.controller.commons;

import com.hd123.rumba.commons.biz.entity.Operator;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

public class OperatorToBUcn implements Converter<Operator, BUcn> {

  @Override
  public BUcn convert(Operator source) throws ConversionException {
    if (source == null)
      return null;
    BUcn ucn = new BUcn();
    ucn.setId(source.getId());
    ucn.setCode(source.getNamespace());
    ucn.setName(source.getFullName());
    return ucn;
  }

}
