/*
 * Response bean that holds the printable text of one ticket.
 */
package com.hd123.dpos.local.controller.sale;

/**
 * 小票打印信息
 */
public class BPrintInfo {
  /** 小票文本 */
  private String ticket;

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }
}
