/*
 * A FavAmountLineFavItem whose cause is an ApportionedFavCause, reporting its simple class name as
 * its fav type. clone builds a new instance and fills it through inject from this one.
 */
package com.hd123.dpos.local.controller.engine;

/**
 * 依附优惠
 */
public class ApportionedFavItem extends FavAmountLineFavItem<ApportionedFavCause> {

  private static final long serialVersionUID = 2060641748291397162L;
  public static final String FAV_TYPE = ApportionedFavItem.class.getSimpleName();

  @Override
  public String getFavType() {
    return FAV_TYPE;
  }

  @Override
  public ApportionedFavItem clone() {
    ApportionedFavItem other = new ApportionedFavItem();
    other.inject(this);
    return other;
  }
}
