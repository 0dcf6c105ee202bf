/*
 * Cash register reference with only the id, code and name from BUcn.
 */
package com.hd123.dpos.local.controller.shop;

import com.hd123.dpos.local.controller.commons.BUcn;

/**
 * 收银机：id、编码和名称
 */
public class BPos extends BUcn {
  private static final long serialVersionUID = 2317044710258743952L;
}
