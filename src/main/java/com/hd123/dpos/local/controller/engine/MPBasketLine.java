/*
 * One basket line: a product with a primary price, a quantity and line discount items, plus
 * runtime state such as a changed flag and apportioned discount items. Amounts come from
 * primaryPrice times quantity minus the sum of line discount amounts. getAmount rounds the product
 * first, while getDisplayPrice divides the unrounded amount by quantity. inject copies every field
 * and clones each discount and apportioned item, and clone builds a new line through it.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.lang.Assert;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

/**
 * 购物篮清单项。
 * 
 */
public class MPBasketLine implements Serializable {

  private static final long serialVersionUID = -2916336431125367701L;

  /** 缺省“是否行已变化” */
  public static final boolean DEFAULT_CHANGED = false;

  /** 缺省原价格 */
  public static final BigDecimal DEFAULT_PRIMARY_PRICE = BigDecimals.roundPrice(BigDecimal.ZERO);

  /** 缺省商品价格 */
  public static final BigDecimal DEFAULT_PRICE = BigDecimals.roundPrice(BigDecimal.ZERO);

  /** 缺省数量 */
  public static final BigDecimal DEFAULT_QUANTITY = BigDecimals.roundQuantity(BigDecimal.ZERO);

  /** id（行id） */
  private String id;
  /** 原始单相对行号 */
  private Integer originLine;
  /** 商品id */
  private String product;

  /** 商品原价 */
  private BigDecimal primaryPrice = DEFAULT_PRIMARY_PRICE;

  /** 商品目前的实际价格 */
  private BigDecimal price = null;

  /** 销售数量 */
  private BigDecimal quantity = DEFAULT_QUANTITY;

  /** 清单优惠项 */
  private final List<MPBasketLineFavItem<?>> favItems = new ArrayList<>();

  // ==== 以下为运行时属性: begin ====//
  /** “行已变化”标志 */
  private boolean changed = DEFAULT_CHANGED;
  /** 分摊优惠项 */
  private final List<ApportionedFavItem> apportionedFavItems = new ArrayList<>();

  // ==== 以上为运行时属性: end ====//

  public MPBasketLine() {
    id = UUID.randomUUID().toString();
  }

  public String getId() {
    return id;
  }

  /**
   * A null id is replaced by a fresh random UUID, so this setter never stores null.
   */
  public void setId(String id) {
    this.id = (id == null ? UUID.randomUUID().toString() : id);
  }

  public Integer getOriginLine() {
    return originLine;
  }

  public void setOriginLine(Integer originLine) {
    this.originLine = originLine;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public BigDecimal getPrimaryPrice() {
    return primaryPrice;
  }

  public void setPrimaryPrice(BigDecimal primaryPrice) {
    this.primaryPrice = (primaryPrice == null ? DEFAULT_PRIMARY_PRICE
        : BigDecimals.roundPrice(primaryPrice));
  }

  public BigDecimal getQuantity() {
    return quantity;
  }

  public void setQuantity(BigDecimal quantity) {
    this.quantity = (quantity == null ? DEFAULT_QUANTITY : BigDecimals.roundQuantity(quantity));
  }

  public List<MPBasketLineFavItem<?>> getFavItems() {
    return favItems;
  }

  public void setFavItems(List<MPBasketLineFavItem<?>> favItems) {
    this.favItems.clear();
    if (favItems != null)
      this.favItems.addAll(favItems);
  }

  public MPBasketLineFavItem<?> getFavItemById(String id) {
    for (MPBasketLineFavItem<?> item : favItems) {
      if (Objects.equals(id, item.getId())) {
        return item;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <C extends MPFavCause> MPBasketLineFavItem<C> getFavItemById(String id,
      Class<C> causeType) {
    for (MPBasketLineFavItem<?> item : favItems) {
      if (Objects.equals(id, item.getId())) {
        // A matching id whose cause is null or not of causeType returns null at once without
        // searching further, so the unchecked cast happens only after isAssignableFrom passes.
        if (item.getCause() == null || !causeType.isAssignableFrom(item.getCause().getClass()))
          return null;

        return (MPBasketLineFavItem<C>) item;
      }
    }
    return null;
  }

  /**
   * 优惠额。
   */
  public BigDecimal getFavAmount() {
    // The rounded zero start keeps the amount scale when there are no discount items.
    BigDecimal ret = BigDecimals.roundAmount(BigDecimal.ZERO);

    for (MPBasketLineFavItem favItem : favItems) {
      if (favItem == null)
        continue;
      ret = ret.add(favItem.getFavAmount());
    }

    return ret;
  }

  /**
   * 清单金额。
   */
  public BigDecimal getAmount() {
    // Example: primaryPrice 3.33 and quantity 3 give 9.99, and with a discount of 1.00 the line
    // amount is 8.99. The product is rounded before the discount is subtracted.
    BigDecimal amount = primaryPrice.multiply(quantity);
    amount = BigDecimals.roundAmount(amount);
    return amount.subtract(getFavAmount());
  }

  /**
   * Same as getAmount but without rounding the product, so getDisplayPrice divides the exact
   * value.
   */
  private BigDecimal getAmountNoRound() {
    BigDecimal amount = primaryPrice.multiply(quantity);
    return amount.subtract(getFavAmount());
  }

  /** 优惠后单价，数量为零时取原价。 */
  public BigDecimal getDisplayPrice() {
    // compareTo is used instead of equals so that zero at any scale, such as 0.000, counts as zero
    // and the division below is skipped.
    if(quantity.compareTo(BigDecimal.ZERO) == 0) {
      return primaryPrice;
    }
    // Example: primaryPrice 3.33, quantity 3 and discount 1.00 give 8.99 / 3 = 2.9966..., shown as
    // 3.00 with HALF_UP at two places.
    return getAmountNoRound().divide(quantity, 2, RoundingMode.HALF_UP);
  }

  public BigDecimal getPrice() {
    // The first read caches primaryPrice into price when none was set; a line with no discount
    // items reports primaryPrice whatever price holds.
    if (price == null) {
      price = getPrimaryPrice();
    }
    if (CollectionUtils.isEmpty(favItems)) {
      return getPrimaryPrice();
    }
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public List<ApportionedFavItem> getApportionedFavItems() {
    return apportionedFavItems;
  }

  public void setApportionedFavItems(List<ApportionedFavItem> apportionedFavItems) {
    this.apportionedFavItems.clear();
    if (apportionedFavItems != null)
      this.apportionedFavItems.addAll(apportionedFavItems);
  }

  public ApportionedFavItem getApportionedFavItemById(String id) {
    for (ApportionedFavItem item : apportionedFavItems) {
      if (Objects.equals(id, item.getId())) {
        return item;
      }
    }
    return null;
  }

  public void inject(MPBasketLine source) throws IllegalArgumentException {
    // A null source fails the assertion before any field is touched, unlike the null-tolerant
    // setters.
    Assert.notNull(source, "source");

    id = source.id;
    originLine = source.originLine;
    product = source.product;
    primaryPrice = source.primaryPrice;
    price = source.price;
    quantity = source.quantity;

    // Discount items are cloned one by one so the two lines share no item objects; null entries
    // are kept as null.
    favItems.clear();
    for (MPBasketLineFavItem<?> favItem : source.favItems) {
      favItems.add((favItem == null ? null : favItem.clone()));
    }
    changed = source.changed;
    apportionedFavItems.clear();
    for (ApportionedFavItem item : source.apportionedFavItems) {
      apportionedFavItems.add((item == null ? null : item.clone()));
    }
  }

  @Override
  public MPBasketLine clone() {
    // inject replaces the new line's random id with the source id, so the clone keeps the same id.
    MPBasketLine ret = new MPBasketLine();
    ret.inject(this);
    return ret;
  }

}
