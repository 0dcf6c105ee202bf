/*
 * Exposes the sale-return REST API for one shop. A client first calls create to get an empty bill
 * with an id, a local number and the current cashier, then fills it and posts it to save. save
 * rejects an id that is already stored, validates the bill, overwrites the shop, cashier, operate
 * info and local number on the server side, and stores the bill as a JSON string. getPrintInfo
 * builds a ticket from a bill the client supplies.
 */
package com.hd123.dpos.local.controller.salereturn;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.AbstractController;
import com.hd123.dpos.local.controller.commons.AuthenticationException;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.controller.commons.ticketprint.TicketMgr;
import com.hd123.dpos.local.controller.sale.BPrintInfo;
import com.hd123.dpos.local.dao.SaleReturnDao;
import com.hd123.dpos.local.entity.SaleReturn;
import com.hd123.dpos.local.service.impl.importer.BillNumberService;
import com.hd123.dpos.local.utils.EntityUtils;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.biz.entity.OperateContext;
import com.hd123.rumba.commons.lang.Assert;

import java.math.BigDecimal;
import java.nio.file.AccessDeniedException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "{shop}/salereturn/v2")
@Transactional
public class SaleReturnController extends AbstractController {

  @Autowired
  private BillNumberService billNumberService;

  @Autowired
  private SaleReturnDao saleReturnDao;

  @Autowired
  private TicketMgr ticketMgr;

  /**
   * The returned id is the key that save later checks for duplicates, so the client must send it
   * back unchanged.
   */
  @RequestMapping(value = "create", method = { RequestMethod.POST })
  public ExtResponse<BSaleReturn> create(@PathVariable("shop") String shop,
      @RequestParam(value = "posNo", required = false) String posNo) throws Exception {
    ExtResponse<BSaleReturn> rsp = new ExtResponse<>();
    BSaleReturn sale = create(shop, posNo, getOperationContext(shop));
    sale.setPosNo(posNo);
    // This replaces the id the helper create already set, and only this second id reaches the
    // client.
    sale.setId(UUID.randomUUID().toString());
    sale.setCashier(getCashier(checkEmployment(shop)));
    rsp.setData(sale);
    return rsp;
  }

  /**
   * Returns the bill id on success, and throws DposException for a repeated id or for an invalid
   * bill.
   */
  @RequestMapping(value = "save", method = { RequestMethod.POST })
  public ExtResponse<String> save(@PathVariable("shop") String shop, @RequestBody BSaleReturn bSale)
      throws DposException, AuthenticationException, AccessDeniedException, IllegalArgumentException {
    Assert.assertArgumentNotNull(shop, "shop");
    Assert.assertArgumentNotNull(bSale, "bSale");

    // A second post of the same bill finds its row and fails with "重复调用" before validation or
    // number generation runs.
    Optional<SaleReturn> byId = saleReturnDao.findById(bSale.getId());
    if (byId.isPresent()) {
      throw new DposException("重复调用");
    }
    // 校验退货单
    validateSaleReturn(bSale);

    ExtResponse<String> ret = new ExtResponse<>();
    bSale.setShop(shop);
    // The cashier and shop from the request body are not trusted; both are reset from the current
    // employment and the path.
    bSale.setCashier(getCashier(checkEmployment(shop)));
    EntityUtils.setOperateInfo(bSale, getOperationContext(shop));
    // The locked generator is used at save time, so the stored local number replaces the one
    // handed out by create.
    bSale.setLocalNumber(billNumberService.generateWithLock(shop, bSale.getPosNo(), "salereturn"));
    // The whole bill, including payments and lines, goes into one JSON column keyed by shop and
    // id.
    saleReturnDao.save(new SaleReturn(shop, bSale.getId(), JSON.toJSONString(bSale)));
    ret.setData(bSale.getId());
    return ret;
  }

  @RequestMapping(value = "get/printInfo", method = { RequestMethod.POST })
  public ExtResponse<BPrintInfo> getPrintInfo(@PathVariable("shop") String shop,
      @RequestBody BSaleReturnPrintInfoRequest request) throws Exception {
    Assert.assertArgumentNotNull(shop, "shop");
    ExtResponse<BPrintInfo> resp = new ExtResponse<>();
    BPrintInfo bPrintInfo = new BPrintInfo();
    // Only shop is checked here; the request and its bill go to TicketMgr as they are.
    bPrintInfo.setTicket(ticketMgr.saleReturnTicket(request));
    resp.setData(bPrintInfo);
    return resp;
  }

  /**
   * Builds an unsaved bill; its local number comes from the non-locking generator and is replaced
   * on save.
   */
  public BSaleReturn create(String shop, String posNo, OperateContext operCtx) {
    BSaleReturn sale = new BSaleReturn();
    sale.setId(UUID.randomUUID().toString());
    sale.setLocalNumber(billNumberService.generate(shop, posNo, "salereturn"));
    sale.setShop(shop);
    EntityUtils.setOperateInfo(sale, operCtx);
    return sale;
  }

  /**
   * Checks run in order: the total quantity, then each payment, then each line. The first failure
   * throws, so later problems are not reported.
   */
  private void validateSaleReturn(BSaleReturn sale) throws DposException {
    if (BigDecimal.ZERO.compareTo(sale.getQty()) >= 0) {
      throw new DposException("总数量必须大于0");
    }
    List<BSaleReturnPayment> payments = sale.getPayments();
    for (BSaleReturnPayment payment : payments) {
      Assert.hasLength(payment.getPayChannel(), "payment.channel");
      // Uses strict greater-than, so zero passes and only negative amounts fail.
      if (payment.getPaidAmount() != null && BigDecimal.ZERO.compareTo(payment.getPaidAmount()) > 0) {
        throw new DposException(payment.getPaymentMethod() + "必须大于等于0");
      }
    }

    List<BSaleReturnLine> lines = sale.getLines();
    // Row counter starting at 1 for the messages, so a negative price on the second line gives "第
    // 2 行，商品价格必须大于等于0".
    int i = 1;
    for (BSaleReturnLine line : lines) {
      // compareTo returns only -1, 0 or 1, so equality with 1 means the value is below zero, and
      // zero quantity, price or amount is allowed per line.
      if (BigDecimal.ZERO.compareTo(line.getQty()) == 1) {
        throw new DposException(String.format("第 %s 行，商品数量必须大于等于0", i));
      }
      if (BigDecimal.ZERO.compareTo(line.getPrice()) == 1) {
        throw new DposException(String.format("第 %s 行，商品价格必须大于等于0", i));
      }
      if (BigDecimal.ZERO.compareTo(line.getAmount()) == 1) {
        throw new DposException(String.format("第 %s 行，商品金额必须大于等于0", i));
      }
      i++;
    }

  }

}
