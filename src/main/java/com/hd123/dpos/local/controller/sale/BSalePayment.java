/*
 * Records one payment on a sale: how it was paid, how much has already been received and how much
 * is still in progress. It also holds the payment state, the manual-handling state, the
 * transaction number, the channel and two timestamps. It has no logic, only getters and setters
 * over values that other code fills in.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BEntity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * paidAmount and payingAmount start at 0 rather than null, so a newly built payment can be added
 * up without null checks. The string states and dates start as null until they are set.
 */
public class BSalePayment extends BEntity {

  private static final long serialVersionUID = 5298499406040056480L;

  /**
   * 支付途径
   */
  private String paymentMethod;

  /**
   * 支付方式编码
   */
  private String paymentMethodCode;

  /**
   * 收款
   */
  private BigDecimal paidAmount = BigDecimal.ZERO;

  /**
   * 支付中金额，默认为0
   *
   */
  private BigDecimal payingAmount = BigDecimal.ZERO;

  /** 支付状态 */
  private String state;
  /**
   * 人工处理状态
   */
  private String artificialState;
  /**
   * 交易流水号
   */
  private String tranId;
  /**
   * 支付渠道
   */
  private String payChannel;
  /**
   * 创建日期
   */
  private Date created;
  /**
   * 赊销交易时间
   */
  private Date creditPayTime;

  /**
   * Only calls the BEntity constructor; every field keeps its initializer default.
   */
  public BSalePayment() {
    super();
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public BigDecimal getPaidAmount() {
    return paidAmount;
  }

  public void setPaidAmount(BigDecimal paidAmount) {
    this.paidAmount = paidAmount;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public BigDecimal getPayingAmount() {
    return payingAmount;
  }

  public void setPayingAmount(BigDecimal payingAmount) {
    this.payingAmount = payingAmount;
  }

  public String getPayChannel() {
    return payChannel;
  }

  public void setPayChannel(String payChannel) {
    this.payChannel = payChannel;
  }

  public String getTranId() {
    return tranId;
  }

  public void setTranId(String tranId) {
    this.tranId = tranId;
  }

  public String getArtificialState() {
    return artificialState;
  }

  public void setArtificialState(String artificialState) {
    this.artificialState = artificialState;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public Date getCreditPayTime() {
    return creditPayTime;
  }

  public void setCreditPayTime(Date creditPayTime) {
    this.creditPayTime = creditPayTime;
  }

  public String getPaymentMethodCode() {
    return paymentMethodCode;
  }

  public void setPaymentMethodCode(String paymentMethodCode) {
    this.paymentMethodCode = paymentMethodCode;
  }
}
