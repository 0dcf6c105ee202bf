/*
 * Gives controllers helpers that read a shop's cached ShopInfo, parse its stored app-info JSON and
 * derive from it the tenant, the logged-in employment, an operate context and a cashier reference.
 * Every lookup reads the store again, and a missing shop cache or employment raises
 * AuthenticationException, which the REST handler answers with 401.
 */
package com.hd123.dpos.local.controller;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.commons.AuthenticationException;
import com.hd123.dpos.local.controller.commons.BUcn;
import com.hd123.dpos.local.controller.shop.BAppInfo;
import com.hd123.dpos.local.controller.shop.BEmployment;
import com.hd123.dpos.local.dao.ShopInfoDao;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.rumba.commons.biz.entity.OperateContext;
import com.hd123.rumba.commons.biz.entity.Operator;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractController {

  @Autowired
  private ShopInfoDao shopInfoDao;

  /**
   * 获取当前业务上下文对象
   */
  protected OperateContext getOperationContext(String shop) throws AuthenticationException {
    // The operator is built from the employment's mobile and name, and the context time is the
    // moment of this call.
    BEmployment employment = checkEmployment(shop);
    OperateContext context = new OperateContext();
    context.setOperator(new Operator(employment.getMobile(), employment.getName()));
    context.setTime(new Date());
    return context;
  }

  /**
   * 获取当前租户账号
   */
  protected String getTenant(String shop) throws AuthenticationException {
    ShopInfo shopInfo = shopInfoDao.findByShop(shop);
    if (shopInfo == null) {
      throw new AuthenticationException("当前门店未缓存信息，无法使用离线收银");
    }
    BAppInfo bAppInfo = JSON.parseObject(shopInfo.getAppInfo(), BAppInfo.class);
    // The tenant is taken from the shop inside the parsed app info, not from a column of the
    // ShopInfo row.
    return bAppInfo.getShop().getTenant();
  }

  /**
   * 验证是否为当前门店员工
   */
  protected BEmployment checkEmployment(String shop) throws AuthenticationException {
    ShopInfo shopInfo = shopInfoDao.findByShop(shop);
    if (shopInfo == null) {
      throw new AuthenticationException("当前门店未缓存信息，无法使用离线收银");
    }
    BAppInfo bAppInfo = JSON.parseObject(shopInfo.getAppInfo(), BAppInfo.class);
    if (bAppInfo.getEmployment() == null) {
      throw new AuthenticationException("不是当前门店员工，请重新登录");
    }

    return bAppInfo.getEmployment();
  }

  /**
   * 获取操作人信息
   */
  protected BUcn getCashier(BEmployment employee) {
    BUcn cashier = new BUcn();
    cashier.setId(employee.getId());
    cashier.setName(employee.getName());
    // A null or whitespace-only code, such as "  ", becomes "0", so the cashier always carries a
    // non-blank code.
    if (StringUtils.isBlank(employee.getCode())) {
      cashier.setCode("0");
    } else {
      cashier.setCode(employee.getCode());
    }
    return cashier;
  }
}
