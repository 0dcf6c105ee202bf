/*
 * Mutable bean of ticket printer settings whose defaults, type LPT on port LPT1, a 58 mm ticket
 * width and zero margin, apply until a setter replaces them.
 */
package com.hd123.dpos.local.controller.shop;

/**
 * 小票打印机设置
 */
public class BTicketPrinterSetting {

  /**
   * Unlike the other fields, the baud rate has no initializer, so it stays 0 unless set.
   */
  private String type = "LPT";

  private String port = "LPT1";
  // 波特率
  private int baudRate;

  /** 小票宽度，单位：MM */
  private int saleTicketWidth = 58;

  /** 边距 */
  private int margin = 0;

  public String getType() {
    return type;
  }

  public String getPort() {
    return port;
  }

  public int getBaudRate() {
    return baudRate;
  }

  public int getSaleTicketWidth() {
    return saleTicketWidth;
  }

  public int getMargin() {
    return margin;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public void setBaudRate(int baudRate) {
    this.baudRate = baudRate;
  }

  public void setSaleTicketWidth(int saleTicketWidth) {
    this.saleTicketWidth = saleTicketWidth;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

}
