/*
 * Carries a sale-return bill together with ticket layout options from the client.
 * SaleReturnController.getPrintInfo passes the whole request, unchanged, to
 * TicketMgr.saleReturnTicket. The boolean and int options default to false and zero, while points
 * and balance stay null until the client sends them.
 */
package com.hd123.dpos.local.controller.salereturn;

import java.math.BigDecimal;

public class BSaleReturnPrintInfoRequest {

  private BSaleReturn saleReturn;
  /**
   * Boolean.FALSE is unboxed here, so the default is plain false when the client omits it.
   */
  private boolean again = Boolean.FALSE;
	private boolean printNumberBarcode;
	private boolean printBalance;
	// 加密单据号
	private boolean saleTicketEncryptNumber;
	// 小票抬头
	private String ticketTitle;
	// 小票页眉
	private String ticketHeader;
	// 小票页脚
	private String ticketBottom;
	// 小票宽度
	private int saleTicketWidth;
	// 可用积分
	private Long points;
	// 可用余额
	private BigDecimal balance;
  
  public BSaleReturn getSaleReturn() {
    return saleReturn;
  }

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
	 * An int that is zero when the request leaves the width out.
	 */
	public int getSaleTicketWidth() {
		return saleTicketWidth;
	}

	/**
	 * A wrapper type, so null here is distinct from a real zero points value.
	 */
	public Long getPoints() {
		return points;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	/**
	 * The bill is taken from the request body as sent, not loaded from the stored SaleReturn.
	 */
	public void setSaleReturn(BSaleReturn saleReturn) {
		this.saleReturn = saleReturn;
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
