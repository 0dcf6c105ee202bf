/*
 * Copies the common audit fields of a StandardEntity onto a BStandardEntity, filling the target in
 * place. The uuid becomes the id, and version, created and lastModified are copied as they are.
 * The creator and last-modifier id and name pairs are wrapped in new Operator objects and
 * converted to BUcn by one shared OperatorToBUcn. Both source and target must be non-null.
 */
package com.hd123.dpos.local.controller.commons;

import com.hd123.dpos.local.entity.StandardEntity;
import com.hd123.rumba.commons.biz.entity.Operator;
import com.hd123.rumba.commons.lang.Assert;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Injector;

public class StandardEntityToB<S extends StandardEntity, T extends BStandardEntity>
    implements Injector<S, T> {

  private OperatorToBUcn operatorToBUcn = new OperatorToBUcn();

  @Override
  public void inject(S source, T target) throws IllegalArgumentException, ConversionException {
    Assert.assertArgumentNotNull(source, "source");
    Assert.assertArgumentNotNull(target, "target");

    target.setId(source.getUuid());
    target.setVersion(source.getVersion());
    // The Operator here is always a freshly built object, so convert never takes its null branch
    // and the target always gets a BUcn.
    Operator creator = new Operator(source.getCreatorId(), source.getCreatorName());
    target.setCreator(operatorToBUcn.convert(creator));

    target.setCreated(source.getCreated());
    Operator lastModifier = new Operator(source.getLastModifierId(), source.getLastModifierName());
    target.setLastModifier(operatorToBUcn.convert(lastModifier));
    target.setLastModified(source.getLastModified());
  }

}
