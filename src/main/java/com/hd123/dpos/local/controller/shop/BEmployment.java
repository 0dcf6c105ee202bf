/*
 * Employee of the current shop: the id, code and name from BUcn, a mobile number, and a boxed
 * Integer for whole-bill odd erasing that stays null when not given.
 */
package com.hd123.dpos.local.controller.shop;

import com.hd123.dpos.local.controller.commons.BUcn;

/**
 * 当前门店员工：id、编码和姓名，及手机号与整单抹零
 */
public class BEmployment extends BUcn {
  private static final long serialVersionUID = 4512356901749872143L;

  /** 手机号 */
  private String mobile;
  /** 整单抹零（分/角） */
  private Integer discount;

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public Integer getDiscount() {
    return discount;
  }

  public void setDiscount(Integer discount) {
    this.discount = discount;
  }
}
