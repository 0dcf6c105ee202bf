/*
 * Line-level discount item for a set discount amount with no fields of its own: only its type
 * string differs, so clone carries just the state the inherited inject copies.
 */
package com.hd123.dpos.local.controller.engine;

/**
 * 调价-清单优惠项。
 * 
 */
public class FavAmountLineFavItem<C extends MPFavCause>
    extends MPBasketLineFavItem<C> {

  private static final long serialVersionUID = -8823646249992865285L;

  /** 清单优惠类型 */
  public static final String FAV_TYPE = FavAmountLineFavItem.class.getSimpleName();

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public FavAmountLineFavItem<C> clone() {
    FavAmountLineFavItem<C> ret = new FavAmountLineFavItem<>();

    ret.inject(this);

    return ret;
  }

}
