/*
 * Holds one local sale order as a mutable bean: header data such as number, shop, cashier and
 * member, money totals that start at zero, and child lists of payments, goods lines, order-level
 * favour items and used coupons. Callers read and write it only through getters and setters, and
 * nothing here computes totals. That means amount, discountAmount, qty and changeAmount match the
 * lines only if callers keep them in step. The payment, line and favour lists are replaced by
 * reference on set, while the coupon list is one fixed instance whose contents are refilled. The
 * nested SaleProviderMethod enum names the operations a sale can go through, and
 * getSaleProviderMethod exposes those names as strings.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BStandardEntity;
import com.hd123.dpos.local.controller.commons.BUcn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * 本地销售单
 * 
 *
 */
public class BSale extends BStandardEntity {

    /**
     * Fixed serial id; changing it stops earlier serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = -6204870820094354518L;
    private String number;// 单号
    private String localNumber;// 本地订单id
    private String encryptNumber;// 加密销售单号
    private String posNo;// pos机号
    private String shop;// 门店
    private BUcn cashier;// 收银员
    private BUcn customer;// 会员
    private String memberLevel;// 会员等级编码
    /**
     * Money and quantity totals start at BigDecimal.ZERO rather than null, so a fresh order can be
     * summed or compared without a null check, though the setters still accept null.
     */
    private BigDecimal amount = BigDecimal.ZERO;// 销售金额
    private BigDecimal discountAmount = BigDecimal.ZERO;// 折扣金额
    private String state;// 单据状态
    private BigDecimal changeAmount = BigDecimal.ZERO;// 找零金额
    private BigDecimal qty = BigDecimal.ZERO;// 商品总数量
    private String shiftName;// 订单属于哪个班次
    private Date shiftNameDate;// 订单所属班次的日期
    /**
     * Ids of the neighbouring orders are held as plain strings, and nothing in this class keeps
     * the two ends of a link consistent.
     */
    private String preId;// 前一订单id
    private String nextId;// 后一订单id
    /**
     * Boxed Integer, so null stays a separate state from 0 and is handed back unchanged by the
     * getter.
     */
    private Integer discount;// 整单抹零（分/角）
    private boolean hasSaleReturn;
    private boolean hasPayException = false;// 支付异常标识 true表示支付异常
    /**
     * Marked deprecated yet still stored and exposed by working accessors, so existing callers
     * keep reading and writing it.
     */
    @Deprecated
    private boolean orderCouponUsed;
    /**
     * Every new instance starts at v2 until setApiVersion overrides it.
     */
    private String apiVersion = "v2";
    private String paymentInfo;
    private List<BSalePayment> payments = new ArrayList<>();// 付款方式
    private List<BSaleLine> lines = new ArrayList<>();// 商品行
    private List<BSaleFavItem> favItems = new ArrayList<>();// 优惠项
    /**
     * Final, so the list instance never changes: setCoupons refills it rather than replacing it,
     * and getCoupons hands out this same live list.
     */
    private final List<BSaleUsedCoupon> coupons = new ArrayList<>();
    // 统计活动信息
    private BStatisticActivityResponse statisticActivityResponse;

    private String cacheId;// 离线单缓存id
    private String remark;// 订单备注
    private boolean favChanged = false;// 整个订单是否优惠过
    private Long salePoints; // 订单消费积分
    private Long totalSalePoints;// 订单后会员总积分
    private boolean depositChangeAmount = false; // 预存找零标识
    /**
     * The constant names double as string keys, because getSaleProviderMethod returns exactly
     * these names; renaming a constant changes the strings callers receive.
     */
    public enum SaleProviderMethod {// 销售单业务方法
        REFRESH, // 刷新商品信息
        CHANGE_LINE_PRICE, // 改价
        CHANGE_LINE_QUANTITY, // 改数
        CHANGE_LINE_AMOUNT, // 改行金额
        DISCOUNT, // 整单折扣
        CHANGE_RCV_AMOUNT, // 改成交金额
        ERASEODD_FEN, // 分抹零
        ERASEODD_JIAO, // 角抹零
        ADD_COUPON,//添加优惠券
        REMOVE_COUPON,//移除优惠券
        QUICK_CHECK_OUT,//快速结算
        INCREASED_ODD_FEN, // 分进一
        INCREASED_ODD_JIAO // 角进一
    }

    public BStatisticActivityResponse getStatisticActivityResponse() {
      return statisticActivityResponse;
    }

    public void setStatisticActivityResponse(BStatisticActivityResponse statisticActivityResponse) {
      this.statisticActivityResponse = statisticActivityResponse;
    }

    public List<BSaleFavItem> getFavItems() {
        return favItems;
    }

    public void setFavItems(List<BSaleFavItem> favItems) {
        this.favItems = favItems;
    }

    public Date getShiftNameDate() {
        return shiftNameDate;
    }

    public void setShiftNameDate(Date shiftNameDate) {
        this.shiftNameDate = shiftNameDate;
    }

    public String getShiftName() {
        return shiftName;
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

    public String getEncryptNumber() {
        return encryptNumber;
    }

    public void setEncryptNumber(String encryptNumber) {
        this.encryptNumber = encryptNumber;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes lines changes this order
     * directly.
     */
    public List<BSaleLine> getLines() {
        return lines;
    }

    /**
     * Replaces the reference, unlike setCoupons; passing null leaves lines null, and later
     * getLines calls then return null instead of the empty default list.
     */
    public void setLines(List<BSaleLine> lines) {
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

    public List<BSalePayment> getPayments() {
        return payments;
    }

    public void setPayments(List<BSalePayment> payments) {
        this.payments = payments;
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

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public boolean isHasSaleReturn() {
        return hasSaleReturn;
    }

    public void setHasSaleReturn(boolean hasSaleReturn) {
        this.hasSaleReturn = hasSaleReturn;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public boolean isOrderCouponUsed() {
        return orderCouponUsed;
    }

    public void setOrderCouponUsed(boolean orderCouponUsed) {
        this.orderCouponUsed = orderCouponUsed;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the internal final list itself, so changes made through it change this order's
     * coupons.
     */
    public List<BSaleUsedCoupon> getCoupons() {
        return coupons;
    }

    /**
     * Clears first and then copies, so a null or empty argument leaves an empty list rather than
     * null. Later changes to the argument list do not reach this order, although the coupon
     * objects themselves are shared.
     */
    public void setCoupons(List<BSaleUsedCoupon> coupons) {
        this.coupons.clear();
        if (CollectionUtils.isNotEmpty(coupons)) {
            this.coupons.addAll(coupons);
        }
    }

    public boolean isHasPayException() {
        return hasPayException;
    }

    public void setHasPayException(boolean hasPayException) {
        this.hasPayException = hasPayException;
    }

    /**
     * Builds a new HashSet on every call, filled with the names of all thirteen constants from
     * REFRESH to INCREASED_ODD_JIAO, so callers may modify the result freely; its iteration order
     * is not the declaration order.
     */
    public static Set<String> getSaleProviderMethod() {
        Set<String> set = new HashSet<String>();
        SaleProviderMethod[] values = SaleProviderMethod.values();
        // values() returns a fresh array of every constant, so the loop adds one name per
        // constant.
        if(null != values && 0 < values.length) {
            for(SaleProviderMethod value : values) {
                set.add(value.name());
            }
        }
        return set;
    }

    public boolean isFavChanged() {
        return favChanged;
    }

    public void setFavChanged(boolean favChanged) {
        this.favChanged = favChanged;
    }

    public Long getSalePoints() {
        return salePoints;
    }

    public void setSalePoints(Long salePoints) {
        this.salePoints = salePoints;
    }

    public Long getTotalSalePoints() {
        return totalSalePoints;
    }

    public void setTotalSalePoints(Long totalSalePoints) {
        this.totalSalePoints = totalSalePoints;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public boolean isDepositChangeAmount() {
        return depositChangeAmount;
    }

    public void setDepositChangeAmount(boolean depositChangeAmount) {
        this.depositChangeAmount = depositChangeAmount;
    }

    public String getLocalNumber() {
        return localNumber;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

}
