/*
 * Marketing activity statistics: a count, a QR code link and a description. The count is a boxed
 * Integer, so an unset count stays null and not 0.
 */
package com.hd123.dpos.local.controller.sale;

import java.io.Serializable;

/**
 * 营销活动统计结果
 */
public class BStatisticActivityResponse implements Serializable {
  private static final long serialVersionUID = -1846512893517423360L;

  private Integer quantity;
  private String qrCodeUrl;
  private String description;

  public Integer getQuantity() {
    return quantity;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  public String getQrCodeUrl() {
    return qrCodeUrl;
  }

  public void setQrCodeUrl(String qrCodeUrl) {
    this.qrCodeUrl = qrCodeUrl;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
