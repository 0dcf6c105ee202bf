package com.hd123.dpos.local.controller.engine;

/**
 * 调价-单据优惠项。
 * 
 */
public class FavAmountFavItem extends MPBasketFavItem {

  private static final long serialVersionUID = 3870792592650763182L;

  /** 单据优惠类型 */
  public static final String FAV_TYPE = FavAmountFavItem.class.getSimpleName();

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  @Override
  public FavAmountFavItem clone() {
    // This class has no fields of its own, so the clone carries only what the inherited inject
    // copies: id, favAmount and a copy of the cause.
    FavAmountFavItem ret = new FavAmountFavItem();

    ret.inject(this);

    return ret;
  }

}
