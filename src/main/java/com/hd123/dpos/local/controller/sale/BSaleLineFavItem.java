/*
 * Holds one discount applied to a single sale line, and converts it to and from the promotion
 * engine's line-discount objects. Price, amount and discount carry type-specific values, and
 * favType says which of them applies. causeJson holds the discount cause in encoded form and is
 * decoded again when converting back to the engine. When a BSale goes to the engine,
 * BSaleToMPBasket uses b2ApportionedFavItem or b2MPBasketLineFavItem. When the basket comes back,
 * MPBasketToBSale uses m2BSaleLineFavItem. Those two callers also pass along the discount's
 * activity and the lines it depends on.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BEntity;
import com.hd123.dpos.local.controller.engine.ApportionedFavCause;
import com.hd123.dpos.local.controller.engine.ApportionedFavItem;
import com.hd123.dpos.local.controller.engine.ChangeAmountLineFavItem;
import com.hd123.dpos.local.controller.engine.ChangePriceLineFavItem;
import com.hd123.dpos.local.controller.engine.DiscountPriceLineFavItem;
import com.hd123.dpos.local.controller.engine.FavAmountLineFavItem;
import com.hd123.dpos.local.controller.engine.MPBasketLineFavItem;
import com.hd123.dpos.local.controller.engine.MPFavCause;
import com.hd123.dpos.local.controller.engine.MatchQfRuleFavCause;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * 销售明细的优惠项
 *
 */
public class BSaleLineFavItem extends BEntity implements Cloneable {

  private static final long serialVersionUID = 7322056861860405872L;

  /**
   * 改价
   */
  private static final BigDecimal DEFAULT_PRICE = BigDecimal.ZERO;
  /**
   * 改量
   */
  private static final BigDecimal DEFAULT_AMOUNT = BigDecimal.ZERO;

  /**
   * 折扣
   */
  private static final BigDecimal DEFAULT_DISCOUNT = BigDecimal.ONE;

  /**
   * 改价优惠项的属性,默认为0
   */
  private BigDecimal price = DEFAULT_PRICE;
  /**
   * 改量优惠项的属性，默认为0
   */
  private BigDecimal amount = DEFAULT_AMOUNT;

  /**
   * 折扣优惠项的属性，默认为1
   */
  private BigDecimal discount = DEFAULT_DISCOUNT;

  /**
   * 优惠类型
   */
  private String favType;

  /**
   * 优惠金额
   */
  private BigDecimal favAmount;
  /**
   * 优惠原因类型
   */
  private String causeType;

  /**
   * 优惠原因的json串
   */
  private String causeJson;

  /**
   * 触发优惠的活动
   */
  private String activity;

  /**
   * 触发优惠的活动的命名空间
   */
  private String activityNamespace;

  /**
   * 依赖的优惠项明细行
   */
  private Set<String> dependOnLines = new HashSet<>();

  /**
   * Only a change-price item sets this; every other item keeps the default 0, because
   * m2BSaleLineFavItem copies price only from a ChangePriceLineFavItem.
   */
  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }

  /**
   * Defaults to 1, not 0, and is copied only for discount-price items.
   */
  public BigDecimal getDiscount() {
    return discount;
  }

  public void setDiscount(BigDecimal discount) {
    this.discount = discount;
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

  public String getActivity() {
    return activity;
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }

  public String getActivityNamespace() {
    return activityNamespace;
  }

  public void setActivityNamespace(String activityNamespace) {
    this.activityNamespace = activityNamespace;
  }

  /**
   * Returns the live set, not a copy, so callers such as m2BSaleLineFavItem fill it in place.
   */
  public Set<String> getDependOnLines() {
    return dependOnLines;
  }

  /**
   * Builds a new instance field by field instead of calling super.clone(), so it never throws
   * CloneNotSupportedException even though it declares it.
   */
  @Override
  public BSaleLineFavItem clone() throws CloneNotSupportedException {
    BSaleLineFavItem saleLineFavItem = new BSaleLineFavItem();
    saleLineFavItem.setId(super.getId());
    saleLineFavItem.price = price;
    saleLineFavItem.amount = amount;
    saleLineFavItem.discount = discount;
    saleLineFavItem.favType = favType;
    saleLineFavItem.favAmount = favAmount;
    saleLineFavItem.causeType = causeType;
    saleLineFavItem.causeJson = causeJson;

    saleLineFavItem.activity = activity;
    saleLineFavItem.activityNamespace = activityNamespace;
    // The clone gets its own copy of dependOnLines, so an add through either one stays there.
    saleLineFavItem.dependOnLines.addAll(dependOnLines);
    return saleLineFavItem;
  }

  /**
   * Keeps only id, favAmount and the decoded cause; favType, price, amount, discount, activity and
   * dependOnLines are not carried over.
   */
  public static Converter<BSaleLineFavItem, ApportionedFavItem> b2ApportionedFavItem = new Converter<BSaleLineFavItem, ApportionedFavItem>() {

    @Override
    public ApportionedFavItem convert(BSaleLineFavItem saleLineFavItem) throws ConversionException {
      ApportionedFavItem item = new ApportionedFavItem();
      item.setId(saleLineFavItem.getId());
      item.setFavAmount(saleLineFavItem.getFavAmount());
      // causeJson must decode to an ApportionedFavCause, or the cast fails.
      item.setCause((ApportionedFavCause) ApportionedFavCause.decode(saleLineFavItem.getCauseJson()));
      return item;
    }
  };

  /**
   * Picks the engine subtype from favType and copies only that subtype's field. A discount-price
   * item, for example, gets discount set and ignores price and amount.
   */
  public static Converter<BSaleLineFavItem, MPBasketLineFavItem> b2MPBasketLineFavItem = new Converter<BSaleLineFavItem, MPBasketLineFavItem>() {

    @Override
    public MPBasketLineFavItem convert(BSaleLineFavItem saleLineFavItem) throws ConversionException {
      MPBasketLineFavItem favItem = null;
      String favType = saleLineFavItem.getFavType();
      // favType must be non-null because equals is called on it. It must also match one of the
      // four handled types, since only these create favItem.
      if (favType.equals(ChangePriceLineFavItem.FAV_TYPE)) {
        favItem = new ChangePriceLineFavItem<>();
        ((ChangePriceLineFavItem) favItem).setPrice(saleLineFavItem.getPrice());
      } else if (favType.equals(ChangeAmountLineFavItem.FAV_TYPE)) {
        favItem = new ChangeAmountLineFavItem<>();
        ((ChangeAmountLineFavItem) favItem).setAmount(saleLineFavItem.getAmount());
      } else if (favType.equals(DiscountPriceLineFavItem.FAV_TYPE)) {
        favItem = new DiscountPriceLineFavItem<>();
        ((DiscountPriceLineFavItem) favItem).setDiscount(saleLineFavItem.getDiscount());
      } else if (favType.equals(FavAmountLineFavItem.FAV_TYPE)) {
        // A fav-amount item has no type-specific field; its value travels only in favAmount.
        favItem = new FavAmountLineFavItem<>();
      }

      // 通用的属性
      favItem.setId(saleLineFavItem.getId());
      // These common fields are set after the branch because favItem exists only once a subtype
      // has been chosen.
      favItem.setFavAmount(saleLineFavItem.getFavAmount());
      favItem.setCause(MPFavCause.decode(saleLineFavItem.getCauseJson()));
      return favItem;
    }
  };

  /**
   * Reverses the conversion: it re-encodes the cause to JSON, stores its type separately and
   * copies the dependent lines into this item's own set.
   */
  public static Converter<MPBasketLineFavItem, BSaleLineFavItem> m2BSaleLineFavItem = new Converter<MPBasketLineFavItem, BSaleLineFavItem>() {

    @Override
    public BSaleLineFavItem convert(MPBasketLineFavItem source) throws ConversionException {
      BSaleLineFavItem saleLineFavItem = new BSaleLineFavItem();
      saleLineFavItem.setId(source.getId());
      saleLineFavItem.setFavType(source.getFavType());
      saleLineFavItem.setFavAmount(source.getFavAmount());
      // source.getCause() must be non-null, since both its type and its JSON are read from it.
      saleLineFavItem.setCauseType(source.getCause().getCauseType());
      saleLineFavItem.setCauseJson(source.getCause().encode());
      saleLineFavItem.getDependOnLines().addAll(source.getDependOnLines());

      // At most one type-specific field is filled; the other two keep their defaults of 0, 0 and
      // 1.
      if (source instanceof ChangePriceLineFavItem) {
        saleLineFavItem.setPrice(((ChangePriceLineFavItem) source).getPrice());
      } else if (source instanceof ChangeAmountLineFavItem) {
        saleLineFavItem.setAmount(((ChangeAmountLineFavItem) source).getAmount());
      } else if (source instanceof DiscountPriceLineFavItem) {
        saleLineFavItem.setDiscount(((DiscountPriceLineFavItem) source).getDiscount());
      }
      // Activity and activityNamespace are filled only when the cause is a MatchQfRuleFavCause;
      // they stay null for every other cause.
      if (source.getCause() instanceof MatchQfRuleFavCause) {
        saleLineFavItem
            .setActivityNamespace(((MatchQfRuleFavCause) source.getCause()).getActivity().getNamespace());
        saleLineFavItem.setActivity(((MatchQfRuleFavCause) source.getCause()).getActivity().getId());
      }
      return saleLineFavItem;
    }
  };
}
