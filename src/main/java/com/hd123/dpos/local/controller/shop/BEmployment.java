package com.hd123.dpos.local.controller.shop;

import java.io.Serializable;

/**
 * 当前门店员工
 */
public class BEmployment implements Serializable {
  private static final long serialVersionUID = 4512356901749872143L;

  private String id;
  private String code;
  private String name;
  /** 手机号 */
  private String mobile;
  /** 整单抹零（分/角） */
  private Integer discount;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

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
