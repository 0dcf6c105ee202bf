/*
 * Copies the operator and time of an operate context onto a standard entity, as both creator and
 * last modifier.
 */
package com.hd123.dpos.local.utils;

import com.hd123.dpos.local.controller.commons.BStandardEntity;
import com.hd123.dpos.local.controller.commons.OperatorToBUcn;
import com.hd123.dpos.local.controller.commons.BUcn;
import com.hd123.rumba.commons.biz.entity.OperateContext;

/**
 * 实体工具
 */
public class EntityUtils {

  /**
   * 把上下文中的操作人和时间记为单据的创建人、最后修改人及其时间
   */
  public static void setOperateInfo(BStandardEntity entity, OperateContext context) {
    // The operator is converted once, and that same BUcn object is set as both creator and last
    // modifier.
    BUcn operator = new OperatorToBUcn().convert(context.getOperator());
    entity.setCreator(operator);
    entity.setCreated(context.getTime());
    entity.setLastModifier(operator);
    entity.setLastModified(context.getTime());
  }
}
