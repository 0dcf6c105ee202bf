package com.hd123.dpos.local.controller.engine;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * 购物篮优惠项。
 * 
 */
public abstract class MPBasketFavItem
    implements Serializable, MPFavItem<MPFavCause> {

  private static final long serialVersionUID = -7722815711317785051L;

  private String id;

  private BigDecimal favAmount = DEFAULT_FAV_AMOUNT;

  private MPFavCause cause;

  public MPBasketFavItem() {
    // Each item gets a random UUID, so it can be found by id before any id is set.
    id = UUID.randomUUID().toString();
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    // Null never clears the id; a fresh UUID is generated instead.
    this.id = (id == null ? UUID.randomUUID().toString() : id);
  }

  @Override
  public BigDecimal getFavAmount() {
    return favAmount;
  }

  @Override
  public void setFavAmount(BigDecimal favAmount) {
    this.favAmount = (favAmount == null ? DEFAULT_FAV_AMOUNT : BigDecimals.roundAmount(favAmount));
  }

  @Override
  public MPFavCause getCause() {
    return cause;
  }

  @Override
  public void setCause(MPFavCause cause) {
    this.cause = cause;
  }

  protected void inject(MPBasketFavItem source) {
    // A null source leaves this item untouched. The id and amount are copied, and the cause is
    // cloned rather than shared, so later edits to one item's cause do not reach the other.
    if (source == null)
      return;

    id = source.id;
    favAmount = source.favAmount;

    cause = null;
    if (source.cause != null) {
      cause = source.cause.clone();
    }
  }

  @Override
  public abstract MPBasketFavItem clone();

}
