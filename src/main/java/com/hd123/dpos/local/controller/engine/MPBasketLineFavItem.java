/*
 * Base class for a discount entry attached to a basket line. It holds an id, a rounded discount
 * amount, a typed cause and the ids of the lines it depends on. Subclasses implement clone() by
 * creating a fresh instance and calling inject. inject copies every field and clones the cause, so
 * the copy's cause can change without touching the source.
 */
package com.hd123.dpos.local.controller.engine;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 优惠明细条目
 */
public abstract class MPBasketLineFavItem<C extends MPFavCause> implements Serializable, MPFavItem<C> {
  private static final long serialVersionUID = 4283043134418707710L;

  private String id;
  /**
   * Starts at DEFAULT_FAV_AMOUNT, and the setter falls back to it on null, so the amount is never
   * left null.
   */
  private BigDecimal favAmount = DEFAULT_FAV_AMOUNT;
  private C cause;

  /**
   * 依赖行id
   */
  private final Set<String> dependOnLines = new HashSet<String>();

  public MPBasketLineFavItem() {
    id = UUID.randomUUID().toString();
  }

  /**
   * 获取id
   */
  public String getId() {
    return id;
  }

  /**
   * 设置id，若为null则采用一个UUID
   */
  public void setId(String id) {
    this.id = id == null ? UUID.randomUUID().toString() : id;
  }

  @Override
  public BigDecimal getFavAmount() {
    return favAmount;
  }

  @Override
  public void setFavAmount(BigDecimal favAmount) {
    // A null resets the amount to the default, and any other value passes through
    // BigDecimals.roundAmount before it is stored.
    this.favAmount = favAmount == null ? DEFAULT_FAV_AMOUNT : BigDecimals.roundAmount(favAmount);
  }

  @Override
  public C getCause() {
    return cause;
  }

  @Override
  public void setCause(C cause) {
    this.cause = cause;
  }

  /**
   * 取得依赖行id的集合，不为null
   */
  public Set<String> getDependOnLines() {
    // Returns the live set, so callers add or remove dependent line ids on it directly.
    return dependOnLines;
  }

  @SuppressWarnings("unchecked")
  protected void inject(MPBasketLineFavItem<? extends C> source) {
    if (source == null)
      return;
    id = source.id;
    favAmount = source.favAmount;
    // Reset first so that a source without a cause leaves no stale cause here.
    cause = null;
    if (source.cause != null)
      cause = (C) source.cause.clone();
    // The set is cleared before addAll so the target ends with exactly the source's ids. The copy
    // also keeps the source's id, so both items share it.
    dependOnLines.clear();
    dependOnLines.addAll(source.dependOnLines);
  }

  @Override
  public abstract MPBasketLineFavItem clone();
}
