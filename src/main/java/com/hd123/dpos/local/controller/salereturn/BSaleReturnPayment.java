/*
 * Describes one payment on a sale-return bill, covering both the tendered method and, for online
 * channels, the state of the third-party bill. Both amounts start at zero. SaleReturnController
 * only requires a pay channel and a paidAmount that is not negative.
 */
package com.hd123.dpos.local.controller.salereturn;

import com.hd123.dpos.local.controller.commons.BEntity;

import java.math.BigDecimal;
import java.util.Date;

public class BSaleReturnPayment extends BEntity {

	private static final long serialVersionUID = 6506863992318340514L;

	// 付款方式
	private String paymentMethod;
	// 付款方式代码
	private String paymentMethodCode;
	// 已付金额
	private BigDecimal paidAmount = BigDecimal.ZERO;
	// 收款金额
	private BigDecimal payingAmount = BigDecimal.ZERO;
	// 第三方单据的支付状态
	private String state;
	// 第三方单据的人工处理状态
	private String artificialState;
	// 第三方单据的id
	private String tranId;
	// 支付渠道
	private String payChannel;
	// 第三方单据的开始支付时间
	private Date created;

	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * The method name is used in the validation error, so a paidAmount of -5 with method 现金 gives
	 * "现金必须大于等于0".
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * A null paidAmount passes validation, and zero is allowed; only a negative value is rejected.
	 */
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

	/**
	 * Must be present on every payment, or validateSaleReturn fails through Assert.hasLength
	 * before saving.
	 */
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

	public String getPaymentMethodCode() {
		return paymentMethodCode;
	}

	public void setPaymentMethodCode(String paymentMethodCode) {
		this.paymentMethodCode = paymentMethodCode;
	}

}
