/*
 * Serves the REST endpoints under {shop}/sale/v2 for a point-of-sale sale: starting a blank sale,
 * recalculating its amounts after each client action, persisting it, and building its printable
 * ticket. The sale travels between calls as a BSale request body. Only save writes it, storing the
 * sale as a JSON string keyed by shop and sale id. The class-level @Transactional wraps each
 * endpoint in a transaction, so the duplicate-id lookup and the insert in save share one
 * transaction.
 */
package com.hd123.dpos.local.controller.sale;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.AbstractController;
import com.hd123.dpos.local.controller.commons.AuthenticationException;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.controller.commons.ticketprint.TicketMgr;
import com.hd123.dpos.local.controller.engine.BasketMPEngineImpl;
import com.hd123.dpos.local.controller.sale.BSale.SaleProviderMethod;
import com.hd123.dpos.local.controller.shop.BEmployment;
import com.hd123.dpos.local.dao.SaleDao;
import com.hd123.dpos.local.entity.Sale;
import com.hd123.dpos.local.service.impl.importer.BillNumberService;
import com.hd123.dpos.local.utils.EntityUtils;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.biz.entity.OperateContext;
import com.hd123.rumba.commons.lang.Assert;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("{shop}/sale/v2")
@Transactional
public class SaleController extends AbstractController {

    @Autowired
    private BillNumberService billNumberService;
    @Autowired
    private SaleDao saleDao;
    @Autowired
    private TicketMgr ticketMgr;
    @Autowired
    private BasketMPEngineImpl basketMPEngine;

    /**
     * Returns an unsaved sale pre-filled with a local number, the shop, operator info, the POS
     * number, the employee's discount and the cashier; nothing is stored here.
     */
    @RequestMapping(value = "create", method = RequestMethod.POST)
    public ExtResponse<BSale> create(@PathVariable("shop") String shop,
                                     @RequestParam(value = "posNo", required = false) String posNo,
                                     @RequestParam(value = "cacheId", required = false) String cacheId) throws Exception {
        ExtResponse<BSale> rsp = new ExtResponse<>();
        BSale sale = create(shop, posNo, getOperationContext(shop));
        // Looks up the current employment for the shop and uses it for both the discount and the
        // cashier, so both come from the same lookup.
        BEmployment employee = checkEmployment(shop);
        sale.setDiscount(employee.getDiscount());
        // Overwrites the id that the private create already assigned, so the returned sale carries
        // this second random UUID.
        sale.setId(UUID.randomUUID().toString());
        sale.setPosNo(posNo);
        sale.setCashier(getCashier(employee));
        rsp.setData(sale);
        return rsp;
    }

    /**
     * Persists a finished sale; the id it arrives with must not exist yet, and a new local number
     * replaces any number the client sent.
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public ExtResponse<BSale> save(@PathVariable("shop") String shop,
                                   @RequestBody BSale bSale) throws DposException, AuthenticationException {
        Assert.assertArgumentNotNull(shop, "shop");
        Assert.assertArgumentNotNull(bSale, "bSale");
        // Payments are required only when something is still owed: amount 10 with discount 10
        // gives 0, so an empty payment list passes, while amount 10 with discount 3 gives 7 and
        // needs payments.
        if (bSale.getAmount().subtract(bSale.getDiscountAmount()).compareTo(BigDecimal.ZERO) > 0)
            Assert.notEmpty(bSale.getPayments(), "payments");
        // Rejects a second save of the same sale id with a DposException instead of writing a
        // second row.
        Optional<Sale> byId = saleDao.findById(bSale.getId());
        if (byId.isPresent())
            throw new DposException("重复调用");

        checkSaleLine(bSale);
        validateSale(bSale, getOperationContext(shop));
        bSale.setShop(shop);
        EntityUtils.setOperateInfo(bSale, getOperationContext(shop));
        // Unlike create, this uses the locked generator, so the stored number is drawn at save
        // time per shop, POS number and "sale" type.
        bSale.setLocalNumber(billNumberService.generateWithLock(shop, bSale.getPosNo(), "sale"));
        // The whole BSale, including the fields set just above, is serialized with fastjson as the
        // stored payload.
        Sale sale = new Sale(shop, bSale.getId(), JSON.toJSONString(bSale));
        saleDao.save(sale);
        ExtResponse<BSale> ret = new ExtResponse<>();
        ret.setData(bSale);
        return ret;
    }

    /**
     * Recalculates a sale without storing it: method picks the action, srcId names the target line
     * for line-level actions, and amount carries the new value where one is needed.
     */
    @RequestMapping(value = "refreshAmount", method = RequestMethod.POST)
    public ExtResponse<BSale> refreshAmount(@PathVariable("shop") String shop,
                                    @RequestParam("method") String method,
                                    @RequestParam(value = "srcId", required = false) String srcId,
                                    @RequestParam(value = "amount", required = false) BigDecimal amount,
                                    @RequestBody BSale bSale) throws DposException, AuthenticationException {
        Assert.assertArgumentNotNull(shop, "shop");
        Assert.hasText(method, "method");
        Assert.assertArgumentNotNull(bSale, "bSale");
        SaleProviderMethod saleProviderMethod = checkMethod(method);
        String tenant = getTenant(shop);
        // A new SaleRefresh is built for each request around the shared injected engine, and the
        // returned sale replaces the request body.
        bSale = new SaleRefresh(basketMPEngine).refreshSale(bSale,tenant, shop, saleProviderMethod, srcId, amount);
        ExtResponse<BSale> ret = new ExtResponse<>();
        ret.setData(bSale);
        return ret;
    }

    /**
     * Builds the ticket from the request body alone; shop is only checked for null.
     */
    @RequestMapping(value = "get/printInfo", method = RequestMethod.POST)
    public ExtResponse<BPrintInfo> getPrintInfo(@PathVariable("shop") String shop,
                                                @RequestBody BSalePrintInfoRequest request) throws Exception {
        Assert.assertArgumentNotNull(shop, "shop");
        ExtResponse<BPrintInfo> resp = new ExtResponse<>();
        BPrintInfo bPrintInfo = new BPrintInfo();
        bPrintInfo.setTicket(ticketMgr.saleTicket(request));
        resp.setData(bPrintInfo);
        return resp;
    }

    /**
     * Assigns an id and a non-locked local number for the shop and POS number; the public create
     * then fills the remaining fields.
     */
    private BSale create(String shop, String posNo, OperateContext operCtx) {
        BSale sale = new BSale();
        sale.setId(UUID.randomUUID().toString());
        sale.setLocalNumber(billNumberService.generate(shop, posNo, "sale"));
        sale.setShop(shop);
        EntityUtils.setOperateInfo(sale, operCtx);
        return sale;
    }

    /**
     * Quantities of non-weighed lines must be whole numbers; weighed lines may carry fractions.
     */
    private void checkSaleLine(BSale bSale) throws DposException {
        for (BSaleLine bSaleLine : bSale.getLines()) {
            if (!bSaleLine.isWeighed() && !isInt(bSaleLine.getQty())) {
                throw new DposException("标准条码商品<" + bSaleLine.getSku().getName() + ">数量不能为小数");
            }
        }
    }

    /**
     * Truncates toward zero and compares by value, ignoring scale: 3.00 gives 3 and counts as
     * whole, while 2.5 gives 2 and does not, and neither does -2.5.
     */
    private static boolean isInt(BigDecimal num) {
        BigInteger bigInteger = num.toBigInteger();
        return num.compareTo(new BigDecimal(bigInteger)) == 0;
    }

    /**
     * Checks the POS number, then the header totals, then each payment, then each line, and stops
     * at the first violation with a DposException.
     */
    private void validateSale(BSale sale, OperateContext operCtx) throws DposException {
        if (StringUtils.isBlank(sale.getPosNo()))
            throw new DposException("收银机编号不允许为空");
        // compareTo returning 1 means the value is below zero, so only negative totals are
        // rejected and zero passes.
        if (BigDecimal.ZERO.compareTo(sale.getQty()) == 1)
            throw new DposException("总数量必须大于0");

        if (BigDecimal.ZERO.compareTo(sale.getAmount()) == 1)
            throw new DposException("总金额必须大于0");
        if (BigDecimal.ZERO.compareTo(sale.getDiscountAmount()) == 1)
            throw new DposException("优惠金额必须大于等于0");

        List<BSalePayment> payments = sale.getPayments();
        for (BSalePayment payment : payments) {
            Assert.hasLength(payment.getPayChannel(), "payment.channel");
            // A payment with a null paid amount passes; only a negative one is rejected. Every
            // payment must still have a non-empty channel.
            if (payment.getPaidAmount() != null && BigDecimal.ZERO.compareTo(payment.getPaidAmount()) > 0)
                throw new DposException(payment.getPaymentMethod() + "必须大于等于0");
        }

        List<BSaleLine> lines = sale.getLines();
        // i is the 1-based position in the list, used in error messages. It may differ from the
        // line's own line number.
        int i = 1;
        for (BSaleLine line : lines) {
            if (BigDecimal.ZERO.compareTo(line.getQty()) == 1)
                throw new DposException(String.format("第 %s 行，商品数量必须大于等于0", i));
            if (BigDecimal.ZERO.compareTo(line.getPrice()) == 1)
                throw new DposException(String.format("第 %s 行，商品价格必须大于等于0", i));
            if (BigDecimal.ZERO.compareTo(line.getAmount()) == 1)
                throw new DposException(String.format("第 %s 行，商品金额必须大于等于0", i));
            i++;
        }
        if (sale.getDiscountAmount().compareTo(BigDecimal.ZERO) <= 0)
            return;
    }

    /**
     * Uppercases the name and checks it against BSale's list of allowed method names before
     * valueOf. An unlisted name such as "foo" fails here with IllegalArgumentException.
     */
    private SaleProviderMethod checkMethod(String method)
            throws IllegalArgumentException {
        method = method.toUpperCase();
        boolean contains = BSale.getSaleProviderMethod().contains(method);
        if (!contains)
            throw new IllegalArgumentException("method is exist.");
        return BSale.SaleProviderMethod.valueOf(method);
    }
}
