/*
 * Carries everything a receipt print needs: the sale to print and whether this is a reprint. It
 * also holds flags for the receipt-number barcode, the balance line and encrypting the receipt
 * number, plus the title, header and footer texts, the print width and optional points and balance
 * figures. It is a plain bean, built and read through its getters and setters.
 */
package com.hd123.dpos.local.controller.sale;

import java.math.BigDecimal;

public class BSalePrintInfoRequest {

  /**
   * Leaves every field at its default: false for the flags, 0 for the width and null for the
   * objects.
   */
  public BSalePrintInfoRequest() {
    super();
  }

  /*
   * 请求获取的销售单信息
   */
  private BSale sale;

  /**
   * 是否重印
   */
  private boolean again = Boolean.FALSE;

  /**
   * 是否打印小票号条形码
   */
  private boolean printNumberBarcode;
  /**
   * 是否打印余额
   */
  private boolean printBalance;
  /**
   * 是否加密小票单号
   */
  private boolean saleTicketEncryptNumber;
  /**
   * 销售小票标题
   */
  private String ticketTitle;
  /**
   * 销售小票头部
   */
  private String ticketHeader;
  /**
   * 销售小票底部
   */
  private String ticketBottom;
  /**
   * 销售小票宽度
   */
  private int saleTicketWidth;

  /**
   * 积分
   */
  private Long points;
  /**
   * 余额
   */
  private BigDecimal balance;

  public BSale getSale() {
    return sale;
  }

  /**
   * again is set from Boolean.FALSE, which unboxes to false, so an unset request counts as a first
   * print rather than a reprint.
   */
  public boolean isAgain() {
    return again;
  }

  public boolean isPrintNumberBarcode() {
    return printNumberBarcode;
  }

  public boolean isPrintBalance() {
    return printBalance;
  }

  public boolean isSaleTicketEncryptNumber() {
    return saleTicketEncryptNumber;
  }

  public String getTicketTitle() {
    return ticketTitle;
  }

  public String getTicketHeader() {
    return ticketHeader;
  }

  public String getTicketBottom() {
    return ticketBottom;
  }

  /**
   * An int that stays 0 when it has not been set, so 0 here means no width was given.
   */
  public int getSaleTicketWidth() {
    return saleTicketWidth;
  }

  /**
   * Both points and balance are boxed, so they may be null when a request has no member figures.
   */
  public Long getPoints() {
    return points;
  }

  public BigDecimal getBalance() {
    return balance;
  }

  public void setSale(BSale sale) {
    this.sale = sale;
  }

  public void setAgain(boolean again) {
    this.again = again;
  }

  public void setPrintNumberBarcode(boolean printNumberBarcode) {
    this.printNumberBarcode = printNumberBarcode;
  }

  public void setPrintBalance(boolean printBalance) {
    this.printBalance = printBalance;
  }

  public void setSaleTicketEncryptNumber(boolean saleTicketEncryptNumber) {
    this.saleTicketEncryptNumber = saleTicketEncryptNumber;
  }

  public void setTicketTitle(String ticketTitle) {
    this.ticketTitle = ticketTitle;
  }

  public void setTicketHeader(String ticketHeader) {
    this.ticketHeader = ticketHeader;
  }

  public void setTicketBottom(String ticketBottom) {
    this.ticketBottom = ticketBottom;
  }

  public void setSaleTicketWidth(int saleTicketWidth) {
    this.saleTicketWidth = saleTicketWidth;
  }

  public void setPoints(Long points) {
    this.points = points;
  }

  public void setBalance(BigDecimal balance) {
    this.balance = balance;
  }
}
