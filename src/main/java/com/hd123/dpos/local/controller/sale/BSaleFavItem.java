/*
 * Stores one order-level favour item in a flat, serializable form and converts it to and from the
 * engine's MPBasketFavItem subclasses. On the way in, the favType string picks the subclass; on
 * the way out, the runtime class picks which extra field is copied back. The cause travels as a
 * JSON string: it is decoded into an MPFavCause for the engine and encoded again, together with
 * its cause type, when results come back.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BEntity;
import com.hd123.dpos.local.controller.engine.ChangeRcvAmountFavItem;
import com.hd123.dpos.local.controller.engine.DiscountFavItem;
import com.hd123.dpos.local.controller.engine.FavAmountFavItem;
import com.hd123.dpos.local.controller.engine.MPBasketFavItem;
import com.hd123.dpos.local.controller.engine.MPFavCause;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.math.BigDecimal;

/**
 * 销售单优惠项
 * 
 *
 */
public class BSaleFavItem extends BEntity {
  private static final long serialVersionUID = 7322056861860405872L;
  /** 默认折扣为1 */
  private static final BigDecimal DEFAULT_DISCOUNT = BigDecimal.ONE;
  /**
   * 默认成交金额为0
   */
  private static final BigDecimal DEFAULT_RCV_AMOUNT = BigDecimal.ZERO;

  /**
   * These defaults, discount 1 and rcvAmount 0, remain unless conversion from a DiscountFavItem or
   * ChangeRcvAmountFavItem sets them.
   */
  private BigDecimal discount = DEFAULT_DISCOUNT;
  private BigDecimal rcvAmount = DEFAULT_RCV_AMOUNT;
  private String favType;// 优惠类型
  private BigDecimal favAmount;// 优惠金额
  private String causeType;// 优惠原因类型
  private String causeJson;// 优惠原因

  public BigDecimal getDiscount() {
    return discount;
  }

  public void setDiscount(BigDecimal discount) {
    this.discount = discount;
  }

  public BigDecimal getRcvAmount() {
    return rcvAmount;
  }

  public void setRcvAmount(BigDecimal rcvAmount) {
    this.rcvAmount = rcvAmount;
  }

  public String getFavType() {
    return favType;
  }

  public void setFavType(String favType) {
    this.favType = favType;
  }

  public BigDecimal getFavAmount() {
    return favAmount;
  }

  public void setFavAmount(BigDecimal favAmount) {
    this.favAmount = favAmount;
  }

  public String getCauseType() {
    return causeType;
  }

  public void setCauseType(String causeType) {
    this.causeType = causeType;
  }

  public String getCauseJson() {
    return causeJson;
  }

  public void setCauseJson(String causeJson) {
    this.causeJson = causeJson;
  }

  /**
   * BSaleFavItem 转换 MPBasketFavItem
   */
  public static Converter<BSaleFavItem, MPBasketFavItem> b2MPBasketFavItem =  new Converter<BSaleFavItem, MPBasketFavItem>() {
    @Override
    public MPBasketFavItem convert(BSaleFavItem saleFavItem) throws ConversionException {
      MPBasketFavItem favItem = null;
      // favType must be non-null because equals is called on it. A ChangeRcvAmountFavItem type
      // copies rcvAmount and a DiscountFavItem type copies discount. Any other type string falls
      // through to FavAmountFavItem, which carries only id, favAmount and cause.
      if (saleFavItem.getFavType().equals(ChangeRcvAmountFavItem.FAV_TYPE)) {
        favItem = new ChangeRcvAmountFavItem();
        ((ChangeRcvAmountFavItem) favItem).setRcvAmount(saleFavItem.getRcvAmount());
      } else if (saleFavItem.getFavType().equals(DiscountFavItem.FAV_TYPE)) {
        favItem = new DiscountFavItem();
        ((DiscountFavItem) favItem).setDiscount(saleFavItem.getDiscount());
      } else {
        favItem = new FavAmountFavItem();
      }
      // Common fields are set after the subclass is chosen. causeType is not read here, since the
      // cause is rebuilt only from causeJson.
      favItem.setId(saleFavItem.getId());
      favItem.setFavAmount(saleFavItem.getFavAmount());
      favItem.setCause(MPFavCause.decode(saleFavItem.getCauseJson()));
      return favItem;
    }
  };

  /**
   *  MPBasketFavItem 转换 BSaleFavItem
   */
  public static Converter<MPBasketFavItem, BSaleFavItem> m2BSaleFavItem = new Converter<MPBasketFavItem, BSaleFavItem>() {
    @Override
    public BSaleFavItem convert(MPBasketFavItem source) throws ConversionException {
      // The source's cause must be non-null, since both its cause type and its encoded form are
      // read from it.
      BSaleFavItem favItem = new BSaleFavItem();
      favItem.setId(source.getId());
      favItem.setFavType(source.getFavType());
      favItem.setFavAmount(source.getFavAmount());
      favItem.setCauseType(source.getCause().getCauseType());
      favItem.setCauseJson(source.getCause().encode());
      // For a plain FavAmountFavItem neither branch matches, so discount stays 1 and rcvAmount
      // stays 0. For example, a DiscountFavItem with discount 0.9 yields discount 0.9 and
      // rcvAmount 0.
      if (source instanceof ChangeRcvAmountFavItem) {
        favItem.setRcvAmount(((ChangeRcvAmountFavItem) source).getRcvAmount());
      } else if (source instanceof DiscountFavItem) {
        favItem.setDiscount(((DiscountFavItem) source).getDiscount());
      }
      return favItem;
    }
  };
}
