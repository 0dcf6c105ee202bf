/*
 * Line discount item for a changed price, carrying a rounded price on top of the inherited line
 * item state and naming its type by its simple class name. clone makes a new instance and fills it
 * through inject, which copies price only from another item of this class.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;

/**
 * 改价-清单优惠项。
 * 
 */
public class ChangePriceLineFavItem<C extends MPFavCause>
    extends MPBasketLineFavItem<C> {

  private static final long serialVersionUID = 1261204241783154048L;

  /** 清单优惠类型 */
  public static final String FAV_TYPE = ChangePriceLineFavItem.class.getSimpleName();

  /** 默认商品折后价 */
  public static final BigDecimal DEFAULT_PRICE = BigDecimals.roundPrice(BigDecimal.ZERO);

  private BigDecimal price = DEFAULT_PRICE;

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    // Null resets the price to the zero default instead of being stored.
    this.price = (price == null ? DEFAULT_PRICE : BigDecimals.roundPrice(price));
  }

  @Override
  protected void inject(MPBasketLineFavItem<? extends C> source) {
    super.inject(source);

    if (source instanceof ChangePriceLineFavItem) {
      ChangePriceLineFavItem<?> src = (ChangePriceLineFavItem<?>) source;

      price = src.price;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public ChangePriceLineFavItem<C> clone() {
    ChangePriceLineFavItem<C> ret = new ChangePriceLineFavItem<>();

    ret.inject(this);

    return ret;
  }

}
