/*
 * Holds one sale-return bill as the client sends it to SaleReturnController.save, which stores it
 * whole as JSON. Header fields identify the bill, the shop, the POS and the shift. Totals are
 * BigDecimal values that start at zero. The bill owns a list of BSaleReturnPayment entries, a list
 * of BSaleReturnLine goods lines and an optional list of online-payment cancellation records. sale
 * and saleNumber refer back to the original sale being returned.
 */
package com.hd123.dpos.local.controller.salereturn;

import com.hd123.dpos.local.controller.commons.BStandardEntity;
import com.hd123.dpos.local.controller.commons.BUcn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Id and operate info come from BStandardEntity. SaleReturnController.create fills them, and save
 * fills them again before persisting.
 */
public class BSaleReturn extends BStandardEntity {

	private static final long serialVersionUID = -6204870820094354518L;

	// 票号
	private String number;
	// 本地单号
	private String localNumber;
	// 机号
	private String posNo;
	// 交易机构
	private String shop;
	// 收银员
	private BUcn cashier;
	// 客户
	private BUcn customer;
	// 会员等级
	private String memberLevel;
	// 应付总额
	private BigDecimal amount = BigDecimal.ZERO;
	// 折扣总额
	private BigDecimal discountAmount = BigDecimal.ZERO;
	// 状态
	private String state;
	// 找零金额
	private BigDecimal changeAmount = BigDecimal.ZERO;
	// 总数量
	private BigDecimal qty = BigDecimal.ZERO;
	// 付款方式
	private List<BSaleReturnPayment> payments = new ArrayList<>();
	// 前一单据id
	private String preId;
	// 后一单据id
	private String nextId;
	// 付款信息描述
	private String paymentInfo;
	// 班次名称
	private String shiftName;
	// 班次日期
	private Date shiftNameDate;
	// 商品信息
	private List<BSaleReturnLine> lines = new ArrayList<>();
	// 交易id
	private String sale;
	// 交易票号
	private String saleNumber;
	//线上支付撤销明细
	private List<BOnLinePaymentChangeRecord> records;

	public String getShiftName() {
		return shiftName;
	}

	public Date getShiftNameDate() {
		return shiftNameDate;
	}

	public void setShiftNameDate(Date shiftNameDate) {
		this.shiftNameDate = shiftNameDate;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public BUcn getCashier() {
		return cashier;
	}

	public void setCashier(BUcn cashier) {
		this.cashier = cashier;
	}

	public BUcn getCustomer() {
		return customer;
	}

	public void setCustomer(BUcn customer) {
		this.customer = customer;
	}

	/**
	 * amount starts at BigDecimal.ZERO, and nothing here keeps it consistent with the line amounts
	 * or the payments.
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * Starts as an empty list, so a new bill passes the line loop in validateSaleReturn with no
	 * line checks.
	 */
	public List<BSaleReturnLine> getLines() {
		return lines;
	}

	/**
	 * validateSaleReturn iterates this list without a null check, so callers should pass a list,
	 * empty if there are no goods.
	 */
	public void setLines(List<BSaleReturnLine> lines) {
		this.lines = lines;
	}

	public String getPreId() {
		return preId;
	}

	public void setPreId(String preId) {
		this.preId = preId;
	}

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public BigDecimal getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(BigDecimal changeAmount) {
		this.changeAmount = changeAmount;
	}

	/**
	 * qty starts at zero, and validateSaleReturn rejects a total of zero or less, so save fails
	 * with "总数量必须大于0" unless the client sets a positive total such as 2.
	 */
	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public String getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	/**
	 * Id of the original sale this return refers to, stored next to its ticket number in
	 * saleNumber.
	 */
	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getSaleNumber() {
		return saleNumber;
	}

	public void setSaleNumber(String saleNumber) {
		this.saleNumber = saleNumber;
	}

	/**
	 * Unlike payments and lines, records has no default and stays null until set.
	 */
	public List<BOnLinePaymentChangeRecord> getRecords() {
		return records;
	}

	public void setRecords(List<BOnLinePaymentChangeRecord> records) {
		this.records = records;
	}

	/**
	 * Each entry is checked in validateSaleReturn for a pay channel and a non-negative paidAmount.
	 */
	public List<BSaleReturnPayment> getPayments() {
		return payments;
	}

	public void setPayments(List<BSaleReturnPayment> payments) {
		this.payments = payments;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	/**
	 * The value set by create is replaced in save by a number generated under lock for the same
	 * shop and POS.
	 */
	public String getLocalNumber() {
		return localNumber;
	}

	public void setLocalNumber(String localNumber) {
		this.localNumber = localNumber;
	}

}
