/*
 * Builds the plain text of a sale or return receipt for a till printer. saleTicket and
 * saleReturnTicket each turn the order into one shared JSONObject (fromSale or fromSaleReturn).
 * They then append sections in a fixed order, fetching each section's template by type and paper
 * width (getPrintTe or getReturnPrintTe) and formatting it with TicketJSONFormat against that
 * object; item rows are formatted against per-line objects instead. Optional sections print only
 * when their request text or flag is set, and their keys are put into the shared object just
 * before the section is formatted. The joined text has its line endings turned into CRLF before it
 * is returned.
 */
package com.hd123.dpos.local.controller.commons.ticketprint;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.controller.sale.BSale;
import com.hd123.dpos.local.controller.sale.BSaleLine;
import com.hd123.dpos.local.controller.sale.BSalePayment;
import com.hd123.dpos.local.controller.sale.BSalePrintInfoRequest;
import com.hd123.dpos.local.controller.salereturn.BSaleReturn;
import com.hd123.dpos.local.controller.salereturn.BSaleReturnLine;
import com.hd123.dpos.local.controller.salereturn.BSaleReturnPayment;
import com.hd123.dpos.local.controller.salereturn.BSaleReturnPrintInfoRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Holds no per-call state: each ticket call builds its own JSONObject and StringBuffer, and the
 * template fields are only read.
 */
@Component
public class TicketMgr {

	private static final Logger log = LoggerFactory.getLogger(TicketMgr.class);

	/** 58毫米小票打印模板 **/
	private String printTitle_58 = "${martName                        }\n\n";

	/**
	 * Wraps the customHeader key in para and endpara markers with a c option on the field;
	 * saleTicket puts that key only when the request's header text is not blank.
	 */
	private String customHeader_58 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_58 = "${barCode                        }\n\n";

	/**
	 * Binds slots 0 to 4 but prints only slots 2, 3 and 4, whose keys flowNo, posNo and filler
	 * come from saleTicket and fromSale.
	 */
	private String printHeader_58 = "${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n销售单号:${2           }\n收银机号:${3}收银员:${4              }\n--------------------------------\n";

	/**
	 * Column heading row; saleTicket appends it as it is, not through TicketJSONFormat, so it
	 * carries no placeholders.
	 */
	private String printLine_tl_58 = " 品名   单价      数量      金额\n";

	/**
	 * Formatted once per sale line against the object from fromSaleLine, whose keys gdName, price,
	 * qty and amount it binds, with fc(...) around the money-valued keys. The name takes a line of
	 * its own and the three numbers share the next.
	 */
	private String printLine_58 = "${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                }\n   ${1,r   } ${2,r   }${3,r    }\n";

	/**
	 * Formatted against the shared sale object: qty and amount are fromSale's totals, gdFavAmount
	 * and favAmount are the negated discounts, and realAmount is the sale amount less the order
	 * discount.
	 */
	private String printSummary_58 = "${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n${define 3 fc(gdFavAmount)}\n${define 4 fc(favAmount)}\n--------------------------------\n商品合计: ${0,r      }${1,r    }\n商品优惠:               ${3,r    }\n整单优惠:               ${4,r    }\n应收:                 ${2,r    }\n\n--------------------------------\n";

	/**
	 * Loops over the payments array built in fromSale, one row per merged payment method, reading
	 * payMethodName and amount through d; the change row after the loop reads the sale's change
	 * amount.
	 */
	private String printPayment_58 = "${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${define 2 fc(change)}\n${loop d:payments}\n${0                }   ${1,r   }\n${endloop}\n找零:                  ${2,r   }\n";

	/**
	 * fillDate is the order's created time as text, put by fromSale or fromSaleReturn.
	 */
	private String printExtra_58 = "交易时间:${fillDate,r          }\n";

	/**
	 * Reads score and balance, which saleTicket puts only when the request asks for the balance to
	 * be printed.
	 */
	private String printMember_58 = "${define 1 score}\n${define 2 fc(balance)}\n当前积分:${1,r                 }\n储值余额:${2,r                 }\n";

	private String customBottom_58 = "\n${para}${customBottom,c          }${endpara}\n";

	private String printTitle_return_58 = "${martName                        }\n\n";

	private String customHeader_return_58 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_return_58 = "${barCode                        }\n\n";

	/**
	 * Same layout as the sale header but labelled as a return; flowNo here is always the return's
	 * plain number, set in fromSaleReturn.
	 */
	private String printHeader_return_58 = "${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n退货单号:${2           }\n收银机号:${3}收银员:${4              }\n--------------------------------\n";

	private String printLine_tl_return_58 = " 品名   单价      数量      金额\n";

	private String printLine_return_58 = "${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                }\n   ${1,r   } ${2,r   }${3,r    }\n";

	/**
	 * The return summary has no discount rows: it prints only qty, amount and realAmount, the
	 * totals fromSaleReturn puts.
	 */
	private String printSummary_return_58 = "${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n--------------------------------\n合计:     ${0,r      }${1,r    }\n应退:                 ${2,r    }\n\n--------------------------------\n";

	/**
	 * No change row follows the loop, and fromSaleReturn puts no change key.
	 */
	private String printPayment_return_58 = "${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${loop d:payments}\n${0                }   ${1,r   }\n${endloop}\n";

	private String printExtra_return_58 = "交易时间:${fillDate,r          }\n";

	private String customBottom_return_58 = "\n${para}${customBottom,c          }${endpara}\n";

	/** 75毫米小票打印模板 **/
	private String printTitle_75 = "${martName                        }\n\n";

	private String customHeader_75 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_75 = "${barCode                        }\n\n";

	/**
	 * The 75 mm templates open with a width 40 directive that the 58 mm ones lack, and their
	 * fixed-width fields are longer.
	 */
	private String printHeader_75 = "${width 40}${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n销售单号:${2              }\n收银机号:${3      }收银员:${4                          }\n-----------------------------------------------\n";

	private String printLine_tl_75 = "   品 名      单 价     数 量      金 额\n";

	private String printLine_75 = "${width 40}${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                    }\n         ${1,r    } ${2,r   }  ${3,r        }\n";

	private String printSummary_75 = "${width 40}${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n${define 3 fc(gdFavAmount)}\n${define 4 fc(favAmount)}\n-----------------------------------------------\n商品合计:      ${0,r        }  ${1,r           }\n商品优惠:              ${3,r                 }\n整单优惠:            ${4,r                 }\n应收:                ${2,r              }\n\n-----------------------------------------------\n";

	private String printPayment_75 = "${width 40}${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${define 2 fc(change)}\n${loop d:payments}\n${0             } ${1,r                 }\n${endloop}\n找零:              ${2,r                }\n";

	private String printMember_75 = "${width 40}${define 1 score}\n${define 2 fc(balance)}\n当前积分:                 ${1,r        }\n储值余额:                 ${2,r        }\n";

	/**
	 * Unlike the 58 mm version, this one closes with a separator line.
	 */
	private String printExtra_75 = "交易时间:${width 40}${fillDate,r              }\n----------------------------------------\n";

	private String customBottom_75 = "\n${width 40}${para}${customBottom,c          }${endpara}\n";

	private String printTitle_return_75 = "${martName                        }\n\n";

	private String customHeader_return_75 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_return_75 = "${barCode                        }\n\n";

	private String printHeader_return_75 = "${width 40}${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n退货单号:${2              }\n收银机号:${3      }收银员:${4                          }\n-----------------------------------------------\n";

	private String printLine_tl_return_75 = "   品 名      单 价     数 量      金 额\n";

	private String printLine_return_75 = "${width 40}${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                    }\n         ${1,r    } ${2,r   }  ${3,r        }\n";

	private String printSummary_return_75 = "${width 40}${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n-----------------------------------------------\n合计:          ${0,r        }  ${1,r           }\n应退:                ${2,r              }\n\n-----------------------------------------------\n";

	private String printPayment_return_75 = "${width 40}${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${loop d:payments}\n${0             } ${1,r                 }\n${endloop}\n";

	private String printExtra_return_75 = "交易时间:${width 40}${fillDate,r              }\n----------------------------------------\n";

	private String customBottom_return_75 = "\n${width 40}${para}${customBottom,c          }${endpara}\n";

	/** 80毫米小票打印模板 **/
	private String printTitle_80 = "${martName                        }\n\n";

	private String customHeader_80 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_80 = "${barCode                        }\n\n";

	/**
	 * The 80 mm templates carry a width 50 directive and the widest fields of the three sizes.
	 */
	private String printHeader_80 = "${width 50}${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n销售单号:${2              }\n收银机号:${3          } 收银员:${4                          }\n------------------------------------------------\n";

	private String printLine_tl_80 = "   品  名      单  价      数  量        金  额\n";

	private String printLine_80 = "${width 50}${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                          }\n           ${1,r    } ${2,r     } ${3,r       }\n";

	private String printSummary_80 = "${width 50}${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n${define 3 fc(gdFavAmount)}\n${define 4 fc(favAmount)}\n------------------------------------------------\n商品合计:              ${0,r    }  ${1,r      }\n商品优惠:             ${3,r                   }\n整单优惠:             ${4,r                   }\n应收:                    ${2,r                }\n\n------------------------------------------------\n";

	private String printPayment_80 = "${width 50}${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${define 2 fc(change)}\n${loop d:payments}\n${0                 }   ${1,r                 }\n${endloop}\n找零:                  ${2,r                  }";

	private String printMember_80 = "${width 50}${define 1 score}\n${define 2 fc(balance)}\n当前积分:                     ${1,r           }\n储值余额:                     ${2,r           }\n";

	private String printExtra_80 = "交易时间:${width 50}${fillDate,r              }\n------------------------------------------------\n";

	private String customBottom_80 = "\n${width 50}${para}${customBottom,c          }${endpara}\n";

	private String printTitle_return_80 = "${martName                        }\n\n";

	private String customHeader_return_80 = "${para}${customHeader,c          }${endpara}\n\n";

	private String printBarCode_return_80 = "${barCode                        }\n\n";

	private String printHeader_return_80 = "${width 50}${define 0 enterpriseName}\n${define 1 shopNo}\n${define 2 flowNo}\n${define 3 posNo}\n${define 4 filler}\n\n退货单号:${2              }\n收银机号:${3          } 收银员:${4                          }\n------------------------------------------------\n";

	private String printLine_tl_return_80 = "   品  名      单  价      数  量        金  额\n";

	private String printLine_return_80 = "${width 50}${define 0 gdName}\n${define 1 fc(price)}\n${define 2 qty}\n${define 3 fc(amount)}\n${0                                          }\n           ${1,r    } ${2,r     } ${3,r       }\n";

	private String printSummary_return_80 = "${width 50}${define 0 qty}\n${define 1 fc(amount)}\n${define 2 fc(realAmount)}\n------------------------------------------------\n合计:                  ${0,r    }  ${1,r      }\n应退:                    ${2,r                }\n\n------------------------------------------------\n";

	private String printPayment_return_80 = "${width 50}${define 0 d.payMethodName}\n${define 1 fc(d.amount)}\n${loop d:payments}\n${0                 }   ${1,r                 }\n${endloop}\n";

	private String printExtra_return_80 = "交易时间:${width 50}${fillDate,r              }\n------------------------------------------------\n";

	private String customBottom_return_80 = "\n${width 50}${para}${customBottom,c          }${endpara}\n";

	/**
	 * Parses two sample requests with fastjson, a 58 mm sale and a 58 mm return, and prints the
	 * return ticket text to standard output.
	 */
	public static void main(String[] args) throws Exception {
		// 解析销售小票参数测试
		String s = "{\"again\":false,\"printNumberBarcode\":true,\"printBalance\":null,\"saleTicketEncryptNumber\":false,\"saleTicketWidth\":58,\"points\":0,\"balance\":0,\"sale\":{\"id\":\"1e0f52fb1d64e2a4ce8e8d805eb873ac\",\"version\":2,\"created\":\"2019-01-16 16:36:28\",\"creator\":{\"id\":\"10000000000\",\"code\":null,\"name\":\"高级版\",\"newUcn\":false},\"lastModified\":null,\"lastModifier\":{\"id\":\"10000000000\",\"code\":null,\"name\":\"高级版\",\"newUcn\":false},\"number\":\"190116-003\",\"encryptNumber\":\"190116-9339\",\"localNumber\":null,\"posNo\":\"2\",\"shop\":\"s02c2195\",\"cashier\":{\"id\":\"822cf5e6-f515-4f08-8a0d-353c228b7935\",\"code\":\"001\",\"name\":\"AAS\",\"newUcn\":false},\"customer\":null,\"memberLevel\":null,\"amount\":111.11,\"discountAmount\":0,\"state\":null,\"changeAmount\":0,\"qty\":1,\"shiftName\":\"晚班\",\"shiftNameDate\":\"2019-01-16 00:00:00\",\"preId\":\"2f3e0a5c3db1413fd147b062e5806c78\",\"nextId\":null,\"discount\":0,\"hasSaleReturn\":false,\"hasPayException\":false,\"orderCouponUsed\":false,\"apiVersion\":\"v2\",\"paymentInfo\":null,\"payments\":[{\"id\":\"0be11df191072200c3eae50e61da243a\",\"paymentMethod\":\"现金\",\"paymentMethodCode\":\"CASH\",\"paidAmount\":111.11,\"payingAmount\":111.11,\"state\":null,\"artificialState\":null,\"tranId\":null,\"payChannel\":\"CASH\",\"created\":null,\"creditPayTime\":null}],\"lines\":[{\"id\":\"425e4a7c6a74b772aca65fa7723d4429\",\"line\":1,\"sku\":{\"id\":\"8d68c6311bf475bad20134dab49eac3d\",\"code\":\"800105004923\",\"name\":\"托利多\",\"newUcn\":false},\"platfromSku\":null,\"platformSku\":null,\"price\":7.89,\"salePrice\":7.89,\"costPrice\":0,\"qty\":14.082382762991129,\"amount\":111.11,\"skuMunit\":null,\"newSku\":false,\"deletable\":true,\"guide\":null,\"guideName\":null,\"guideCode\":null,\"saleLineFavItems\":[],\"favChanged\":false,\"memberPrice\":0,\"editPrice\":false,\"weighed\":true,\"categoryName\":null,\"updatePrice\":false,\"printTag\":false}],\"favDetails\":[],\"favItems\":[],\"coupons\":[],\"statisticActivityResponse\":{\"quantity\":0,\"qrCodeUrl\":null,\"description\":null},\"cacheId\":null,\"remark\":null,\"favChanged\":false,\"salePoints\":0,\"totalSalePoints\":0,\"depositChangeAmount\":false},\"ticketTitle\":\"XJ门店￥%……啊啊11111\",\"ticketHeader\":\"头部广告头部广告头部广告头部广告头部广告头部广告头部广告头部\",\"ticketBottom\":\"尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告\"}";

		BSalePrintInfoRequest bSalePrintInfoRequest = JSON.parseObject(s, BSalePrintInfoRequest.class);

		// 解析退货小票参数测试
		String str = "{\"again\":false,\"printNumberBarcode\":false,\"printBalance\":false,\"saleTicketEncryptNumber\":false,\"saleTicketWidth\":58,\"points\":0,\"balance\":0,\"saleReturn\":{\"id\":\"033e75d8-053b-4097-8c5b-5e2dbb0aad1b\",\"version\":0,\"created\":\"2019-01-17 09:29:36\",\"creator\":{\"id\":\"10000000000\",\"code\":null,\"name\":\"高级版\",\"newUcn\":false},\"lastModified\":\"2019-01-17 09:29:36\",\"lastModifier\":{\"id\":\"10000000000\",\"code\":null,\"name\":\"高级版\",\"newUcn\":false},\"number\":\"190117-002\",\"localNumber\":null,\"posNo\":\"2\",\"shop\":\"s02c2195\",\"cashier\":{\"id\":\"822cf5e6-f515-4f08-8a0d-353c228b7935\",\"code\":\"001\",\"name\":\"AAS\",\"newUcn\":false},\"customer\":null,\"memberLevel\":null,\"amount\":73.32,\"discountAmount\":0,\"state\":null,\"changeAmount\":0,\"qty\":1,\"payments\":[{\"paidAmount\":73.32,\"payingAmount\":73.32,\"canRefund\":true,\"payChannel\":\"CASH\",\"paymentMethodCode\":\"CASH\",\"paymentMethod\":\"现金\",\"id\":\"72a4d8f421a2f1b832a329c8d4dedb24\"}],\"preId\":\"a678b72b-6398-41ca-9680-afef4a67b1bc\",\"nextId\":null,\"paymentInfo\":null,\"shiftName\":\"晚班\",\"shiftNameDate\":\"2019-01-16 00:00:00\",\"lines\":[{\"line\":0,\"price\":55,\"costPrice\":30.61,\"qty\":1.33333,\"amount\":73.32,\"newSku\":false,\"deletable\":true,\"weighed\":true,\"id\":\"310a5e360c2850e8e634ec527fea9b65\",\"sku\":{\"id\":\"d5118897-cea2-4726-bb3f-cb8ba77881c7\",\"code\":\"69121212\",\"name\":\"ceshi2\"},\"platfromSku\":null,\"platformSku\":null,\"skuMunit\":\"条\"}],\"sale\":null,\"saleNumber\":null,\"records\":null},\"ticketTitle\":\"XJ门店￥%……啊啊11111\",\"ticketHeader\":\"头部广告头部广告头部广告头部广告头部广告头部广告头部广告头部\",\"ticketBottom\":\"尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告尾部广告\"}\n";
		BSaleReturnPrintInfoRequest bSaleReturnPrintInfoRequest = JSON.parseObject(str, BSaleReturnPrintInfoRequest.class);

		System.out.println(new TicketMgr().saleReturnTicket(bSaleReturnPrintInfoRequest));
	}

	/**
	 * 销售小票打印内容生成
	 */
	public String saleTicket(BSalePrintInfoRequest printInfo) throws Exception {
		BSale bSale = printInfo.getSale();
		// The width is not checked here; getPrintTe snaps any value to the nearest of 58, 75 and
		// 80.
		int width = printInfo.getSaleTicketWidth();
		// fromSale also merges payments by method name, changing the paid amount of the first
		// payment of each method inside the request's sale.
		JSONObject jo = fromSale(bSale);
		StringBuffer tally = new StringBuffer();
		// 标题
		if (!StringUtils.isBlank(printInfo.getTicketTitle())) {
			// The key is put just before its section, so a blank title leaves martName absent and
			// the whole section is skipped.
			jo.put("martName", printInfo.getTicketTitle());
			appendTally(tally, new TicketJSONFormat(getPrintTe("printTitle", width)).format(jo));
		}
		// 头部
		if (!StringUtils.isBlank(printInfo.getTicketHeader())) {
			jo.put("customHeader", printInfo.getTicketHeader());
			appendTally(tally, new TicketJSONFormat(getPrintTe("customHeader", width)).format(jo));
		}
		// 销售单
		if (printInfo.isSaleTicketEncryptNumber()) {
			// 使用加密编号时传入加密编号
			jo.put("flowNo", bSale.getEncryptNumber());
		} else {
			// flowNo is set here rather than in fromSale so the request flag can choose the
			// number; for the sample sale that is 190116-9339 when the flag is set and 190116-003
			// otherwise.
			jo.put("flowNo", bSale.getNumber());
		}
		appendTally(tally, new TicketJSONFormat(getPrintTe("printHeader", width)).format(jo));
		// Appended verbatim because the heading row has nothing to fill.
		tally.append(getPrintTe("printLine_tl", width));
		if (bSale.getLines() != null) {
			for (BSaleLine bSaleLine : bSale.getLines()) {
				// Each row is formatted against its own object from fromSaleLine, not against jo,
				// so line keys such as qty and amount never clash with the totals of the same
				// names.
				appendTally(tally, new TicketJSONFormat(getPrintTe("printLine", width)).format(fromSaleLine(bSaleLine)));
			}
		}
		appendTally(tally, new TicketJSONFormat(getPrintTe("printSummary", width)).format(jo));
		// With no payments the whole payment section is left out, and with it the change row that
		// the payment template holds.
		if (bSale.getPayments() != null && bSale.getPayments().size() > 0) {
			appendTally(tally, new TicketJSONFormat(getPrintTe("printPayment", width)).format(jo));
		}

		// The trade time section has no condition and always prints.
		appendTally(tally, new TicketJSONFormat(getPrintTe("printExtra", width)).format(jo));

		// score and balance are put only here, so the member section must stay after these puts.
		if (printInfo.isPrintBalance()) {
			jo.put("score", printInfo.getPoints());
			jo.put("balance", printInfo.getBalance());
			appendTally(tally, new TicketJSONFormat(getPrintTe("printMember", width)).format(jo));
		}
		// 尾部
		if (!StringUtils.isBlank(printInfo.getTicketBottom())) {
			jo.put("customBottom", printInfo.getTicketBottom());
			appendTally(tally, new TicketJSONFormat(getPrintTe("customBottom", width)).format(jo));
		}
		// filterStr makes every line end in CRLF.
		return filterStr(tally.toString());
	}

	/**
	 * 退货小票打印内容生成
	 */
	public String saleReturnTicket(BSaleReturnPrintInfoRequest printInfo) throws Exception {
		BSaleReturn bSaleReturn = printInfo.getSaleReturn();
		int width = printInfo.getSaleTicketWidth();
		// fromSaleReturn already sets flowNo to the plain return number; return tickets offer no
		// encrypted-number choice.
		JSONObject jo = fromSaleReturn(bSaleReturn);
		StringBuffer tally = new StringBuffer();
		// 标题
		if (!StringUtils.isBlank(printInfo.getTicketTitle())) {
			jo.put("martName", printInfo.getTicketTitle());
			appendTally(tally, new TicketJSONFormat(getReturnPrintTe("printTitle", width)).format(jo));
		}
		// 头部
		if (!StringUtils.isBlank(printInfo.getTicketHeader())) {
			jo.put("customHeader", printInfo.getTicketHeader());
			appendTally(tally, new TicketJSONFormat(getReturnPrintTe("customHeader", width)).format(jo));
		}
		// 退货单
		appendTally(tally, new TicketJSONFormat(getReturnPrintTe("printHeader", width)).format(jo));
		// Appended verbatim, as in saleTicket.
		tally.append(getReturnPrintTe("printLine_tl", width));
		if (bSaleReturn.getLines() != null) {
			for (BSaleReturnLine bSaleReturnLine : bSaleReturn.getLines()) {
				appendTally(tally,
						new TicketJSONFormat(getReturnPrintTe("printLine", width)).format(fromSaleReturnLine(bSaleReturnLine)));
			}
		}
		appendTally(tally, new TicketJSONFormat(getReturnPrintTe("printSummary", width)).format(jo));
		// Return tickets have no change row and no member section; only the payment rows depend on
		// there being payments.
		if (bSaleReturn.getPayments() != null && bSaleReturn.getPayments().size() > 0) {
			appendTally(tally, new TicketJSONFormat(getReturnPrintTe("printPayment", width)).format(jo));
		}
		appendTally(tally, new TicketJSONFormat(getReturnPrintTe("printExtra", width)).format(jo));

		// 尾部
		if (!StringUtils.isBlank(printInfo.getTicketBottom())) {
			jo.put("customBottom", printInfo.getTicketBottom());
			appendTally(tally, new TicketJSONFormat(getReturnPrintTe("customBottom", width)).format(jo));
		}
		return filterStr(tally.toString());
	}

	/**
	 * Flattens a return into the keys the return templates read: number, till, time, cashier code,
	 * totals and merged payments. The cashier, lines and payments are dereferenced without checks,
	 * so all three must be set.
	 */
	private JSONObject fromSaleReturn(BSaleReturn bSaleReturn) {
		JSONObject jo = new JSONObject();
		// 单号
		jo.put("flowNo", bSaleReturn.getNumber());
		// 收银机
		jo.put("posNo", bSaleReturn.getPosNo());
		// 时间
		jo.put("fillDate", Converter.toString(bSaleReturn.getCreated()));
		// 收银员
		if (bSaleReturn.getCashier().getCode() == null) {
			// A null cashier code prints as 0.
			jo.put("filler", 0);
		} else {
			jo.put("filler", bSaleReturn.getCashier().getCode());
		}
		// The gross amount is the sum of price × qty at full precision, rounded only by
		// toMoneyString. For the sample return, 55 × 1.33333 = 73.33315, while the line's own
		// amount is 73.32.
		BigDecimal amount = BigDecimal.ZERO;
		for (BSaleReturnLine bSaleReturnLine : bSaleReturn.getLines()) {
			amount = amount.add(bSaleReturnLine.getPrice().multiply(bSaleReturnLine.getQty()));
		}
		// 汇总
		jo.put("qty", Converter.toQty5String(bSaleReturn.getQty()));
		jo.put("amount", Converter.toMoneyString(amount));
		// realAmount is the return amount less its discount, so for the sample 73.32 − 0 = 73.32.
		jo.put("realAmount", Converter.toMoneyString(bSaleReturn.getAmount().subtract(bSaleReturn.getDiscountAmount())));
		// Payments that share a method name collapse into one entry. The first payment object seen
		// is kept and its paidAmount grows in place, so the caller's payment objects change; two
		// cash payments of 10 and 5 leave one entry paying 15.
		Map<String, BSaleReturnPayment> paymentsMap = new HashMap<String, BSaleReturnPayment>();
		for (BSaleReturnPayment payment : bSaleReturn.getPayments()) {
			BSaleReturnPayment sp = paymentsMap.get(payment.getPaymentMethod());
			if (sp == null) {
				sp = payment;
			} else {
				sp.setPaidAmount(sp.getPaidAmount().add(payment.getPaidAmount()));
			}
			paymentsMap.put(payment.getPaymentMethod(), sp);
		}
		JSONArray jsonArray = new JSONArray();
		// HashMap iteration does not follow insertion order, so when several methods are present
		// their rows may print in any order.
		for (String key : paymentsMap.keySet()) {
			jsonArray.put(fromSaleReturnPayment(paymentsMap.get(key)));
		}
		jo.put("payments", jsonArray);
		return jo;
	}

	/**
	 * Flattens a sale into the shared keys for the header, summary, payment and extra sections.
	 * Unlike fromSaleReturn it leaves flowNo to saleTicket and adds change and the two discount
	 * keys. The cashier, lines and payments must be non-null.
	 */
	private JSONObject fromSale(BSale bSale) {
		JSONObject jo = new JSONObject();
		// 收款机号
		jo.put("posNo", bSale.getPosNo());
		// 交易时间
		jo.put("fillDate", Converter.toString(bSale.getCreated()));
		// 找零
		jo.put("change", Converter.toMoneyString(bSale.getChangeAmount()));

		if (bSale.getCashier().getCode() == null) {
			// A null cashier code prints as 0.
			jo.put("filler", 0);
		} else
			jo.put("filler", bSale.getCashier().getCode());

		// amount sums price × qty, and skuTotalDiscount sums each line's price × qty minus its
		// amount. A line priced 10 with qty 2 and amount 18 adds 20 to amount and 2 to the
		// discount, which is then stored as −2.
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal skuTotalDiscount = BigDecimal.ZERO;
		for (BSaleLine bSaleLine : bSale.getLines()) {
			amount = amount.add(bSaleLine.getPrice().multiply(bSaleLine.getQty()));
			skuTotalDiscount = skuTotalDiscount
					.add(bSaleLine.getPrice().multiply(bSaleLine.getQty()).subtract(bSaleLine.getAmount()));
		}
		//数量
		jo.put("qty", Converter.toQty5String(bSale.getQty()));
		//商品合计
		jo.put("amount", Converter.toMoneyString(amount));
		//实计金额
		jo.put("realAmount", Converter.toMoneyString(bSale.getAmount().subtract(bSale.getDiscountAmount())));
		//商品优惠
		if (skuTotalDiscount.compareTo(BigDecimal.ZERO) == 0) {
			// The zero test is exact and runs on unrounded values. For a weighed line, 7.89 ×
			// 14.082382762991129 − 111.11 is about 8e-15, which is not zero, so that sale takes
			// the branch below, where it rounds to 0.00. Any other total is printed negated so the
			// row reads as a deduction, and a negative total prints without a sign.
			jo.put("gdFavAmount", Converter.toMoneyString(skuTotalDiscount));
		} else {
			jo.put("gdFavAmount", Converter.toMoneyString(skuTotalDiscount.negate()));
		}
		//整单优惠
		if (bSale.getDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
			// The order discount follows the same sign rule: a discount of 5 is stored as −5, and
			// zero is stored as it is.
			jo.put("favAmount", Converter.toMoneyString(bSale.getDiscountAmount()));
		} else {
			jo.put("favAmount", Converter.toMoneyString(bSale.getDiscountAmount().negate()));
		}
		
		// Same merge by payment method name as in fromSaleReturn, changing the first payment
		// object of each method in place.
		Map<String, BSalePayment> paymentsMap = new HashMap<String, BSalePayment>();
		for (BSalePayment payment : bSale.getPayments()) {
			BSalePayment sp = paymentsMap.get(payment.getPaymentMethod());
			if (sp == null) {
				sp = payment;
			} else {
				sp.setPaidAmount(sp.getPaidAmount().add(payment.getPaidAmount()));
			}
			paymentsMap.put(payment.getPaymentMethod(), sp);
		}
		JSONArray jsonArray = new JSONArray();
		for (String key : paymentsMap.keySet()) {
			jsonArray.put(fromSalePayment(paymentsMap.get(key)));
		}
		jo.put("payments", jsonArray);
		return jo;
	}

	/**
	 * Builds the per-row object for printLine; the line's sku must be non-null because its name is
	 * read directly.
	 */
	private JSONObject fromSaleLine(BSaleLine bSaleLine) {
		JSONObject jo = new JSONObject();
		jo.put("gdName", bSaleLine.getSku().getName());
		// Quantity is rounded half-up to 3 places before conversion, so the sample's
		// 14.082382762991129 prints from 14.082; price goes through toPrice4String and amount
		// through toMoneyString.
		jo.put("qty", Converter.toQtyString(bSaleLine.getQty().setScale(3, BigDecimal.ROUND_HALF_UP)));
		jo.put("price", Converter.toPrice4String(bSaleLine.getPrice()));
		jo.put("amount", Converter.toMoneyString(bSaleLine.getAmount()));
		return jo;
	}

	/**
	 * A colon is appended to the method name because the payment templates print the name straight
	 * before the amount.
	 */
	private JSONObject fromSalePayment(BSalePayment payment) {
		JSONObject jo = new JSONObject();
		jo.put("payMethodName", payment.getPaymentMethod() + ":");
		jo.put("amount", Converter.toMoneyString(payment.getPaidAmount()));
		return jo;
	}

	/**
	 * Same mapping as fromSalePayment, for return payments.
	 */
	private JSONObject fromSaleReturnPayment(BSaleReturnPayment payment) {
		JSONObject jo = new JSONObject();
		jo.put("payMethodName", payment.getPaymentMethod() + ":");
		jo.put("amount", Converter.toMoneyString(payment.getPaidAmount()));
		return jo;
	}

	/**
	 * Same mapping as fromSaleLine, for return lines: quantity rounded half-up to 3 places, sku
	 * required.
	 */
	private JSONObject fromSaleReturnLine(BSaleReturnLine bSaleReturnLine) {
		JSONObject jo = new JSONObject();
		jo.put("gdName", bSaleReturnLine.getSku().getName());
		jo.put("qty", Converter.toQtyString(bSaleReturnLine.getQty().setScale(3, BigDecimal.ROUND_HALF_UP)));
		jo.put("price", Converter.toPrice4String(bSaleReturnLine.getPrice()));
		jo.put("amount", Converter.toMoneyString(bSaleReturnLine.getAmount()));
		return jo;
	}

	/**
	 * Drops null or empty section output; any other text is appended unchanged whether or not it
	 * starts with a newline. Callers must pass a non-null buffer, because a buffer made here is
	 * not seen by the caller.
	 */
	private void appendTally(StringBuffer tally, String addLineStr) {
		if (tally == null)
			tally = new StringBuffer();

		if (addLineStr == null || addLineStr.isEmpty())
			return;

		if (addLineStr.startsWith("\n"))
			tally.append(addLineStr);
		else
			tally.append(addLineStr);
	}

	/**
	 * 过滤换行符
	 */
	private String filterStr(String string) {
		// Stripping \r first keeps existing CRLF pairs from becoming \r\r\n: "a\r\nb\n" becomes
		// "a\r\nb\r\n".
		String str = string.replace("\r", "");
		str = str.replace("\n", "\r\n");
		return str;
	}

	/**
	 * 取小票打印模板
	 * 
	 * @param type
	 *            模板类型
	 * @param width
	 *            打印纸宽度
	 * @throws DposException
	 *             不支持的模板类型
	 */
	private String getPrintTe(String type, int width) throws DposException {
		// Snaps the width to the nearest supported paper size by absolute distance. No tie can
		// occur for whole numbers: 66 goes to 58 (8 against 9), 67 and 77 go to 75, and 78 goes to
		// 80. So any width up to 66, including zero or a negative one, picks 58, and any from 78
		// up picks 80.
		int x = Math.abs(width - 58);// 58mm
		int y = Math.abs(width - 75);// 75mm
		int z = Math.abs(width - 80);// 80mm
		int min = Math.min(x, y);
		min = Math.min(min, z);
		if (min == x) {
			switch (type) {
			case "printTitle":
				return printTitle_58;
			case "customHeader":
				return customHeader_58;
			case "printBarCode":
				return printBarCode_58;
			case "printHeader":
				return printHeader_58;
			case "printLine":
				return printLine_58;
			case "printLine_tl":
				return printLine_tl_58;
			case "printPayment":
				return printPayment_58;
			case "printMember":
				return printMember_58;
			case "printSummary":
				return printSummary_58;
			case "printExtra":
				return printExtra_58;
			case "customBottom":
				return customBottom_58;
			default:
				// An unknown type throws DposException, which the ticket methods pass on to their
				// callers.
				throw new DposException("不支持的模板类型");
			}
		} else {
			if (min == y) {
				switch (type) {
				case "printTitle":
					return printTitle_75;
				case "customHeader":
					return customHeader_75;
				case "printBarCode":
					return printBarCode_75;
				case "printHeader":
					return printHeader_75;
				case "printLine":
					return printLine_75;
				case "printLine_tl":
					return printLine_tl_75;
				case "printPayment":
					return printPayment_75;
				case "printSummary":
					return printSummary_75;
				case "printMember":
					return printMember_75;
				case "printExtra":
					return printExtra_75;
				case "customBottom":
					return customBottom_75;
				default:
					throw new DposException("不支持的模板类型");
				}
			} else {
				switch (type) {
				case "printTitle":
					return printTitle_80;
				case "customHeader":
					return customHeader_80;
				case "printBarCode":
					return printBarCode_80;
				case "printHeader":
					return printHeader_80;
				case "printLine":
					return printLine_80;
				case "printLine_tl":
					return printLine_tl_80;
				case "printPayment":
					return printPayment_80;
				case "printSummary":
					return printSummary_80;
				case "printMember":
					return printMember_80;
				case "printExtra":
					return printExtra_80;
				case "customBottom":
					return customBottom_80;
				default:
					throw new DposException("不支持的模板类型");
				}
			}
		}

	}

	/**
	 * Same nearest-size choice as getPrintTe, over the return templates.
	 */
	private String getReturnPrintTe(String type, int width) throws DposException {
		int x = Math.abs(width - 58);// 58mm
		int y = Math.abs(width - 75);// 75mm
		int z = Math.abs(width - 80);// 80mm
		int min = Math.min(x, y);
		min = Math.min(min, z);
		if (min == x) {
			switch (type) {
			case "printTitle":
				return printTitle_return_58;
			case "customHeader":
				return customHeader_return_58;
			case "printBarCode":
				return printBarCode_return_58;
			case "printHeader":
				return printHeader_return_58;
			case "printLine":
			// At 58 mm the type printHeader_d also yields the line template.
			case "printHeader_d":
				return printLine_return_58;
			case "printLine_tl":
				return printLine_tl_return_58;
			case "printPayment":
				return printPayment_return_58;
			case "printSummary":
				return printSummary_return_58;
			case "printMember":
			// At 58 mm printMember yields the extra template; the 75 and 80 mm switches have no
			// printMember case and throw DposException for it.
			case "printExtra":
				return printExtra_return_58;
			case "customBottom":
				return customBottom_return_58;
			default:
				throw new DposException("不支持的模板类型");
			}
		} else {
			if (min == y) {
				switch (type) {
				case "printTitle":
					return printTitle_return_75;
				case "customHeader":
					return customHeader_return_75;
				case "printBarCode":
					return printBarCode_return_75;
				case "printHeader":
					return printHeader_return_75;
				case "printLine":
					return printLine_return_75;
				case "printLine_tl":
					return printLine_tl_return_75;
				case "printPayment":
					return printPayment_return_75;
				case "printSummary":
					return printSummary_return_75;
				case "printExtra":
					return printExtra_return_75;
				case "customBottom":
					return customBottom_return_75;
				default:
					throw new DposException("不支持的模板类型");
				}
			} else {
				switch (type) {
				case "printTitle":
					return printTitle_return_80;
				case "customHeader":
					return customHeader_return_80;
				case "printBarCode":
					return printBarCode_return_80;
				case "printHeader":
					return printHeader_return_80;
				case "printLine":
					return printLine_return_80;
				case "printLine_tl":
					return printLine_tl_return_80;
				case "printPayment":
					return printPayment_return_80;
				case "printSummary":
					return printSummary_return_80;
				case "printExtra":
					return printExtra_return_80;
				case "customBottom":
					return customBottom_return_80;
				default:
					throw new DposException("不支持的模板类型");
				}
			}
		}
	}

}
