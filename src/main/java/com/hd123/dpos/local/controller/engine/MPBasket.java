/*
 * Shopping basket holding two line lists, lines and newLines, plus basket-level discount items,
 * and deriving its totals from them on each call instead of storing them. Total amount and total
 * quantity sum both line lists and skip null entries. The receivable amount is that total minus
 * the sum of the basket discount amounts. The collection setters replace contents in place, so
 * lists returned by the getters stay the basket's own lists. isChanged combines the favChanged
 * flag, any new line and the per-line changed flags, and clone copies each line and discount item
 * through its own clone.
 */
package com.hd123.dpos.local.controller.engine;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 购物篮。
 * 
 */
public class MPBasket implements Serializable {

  private static final long serialVersionUID = -7479514799571433844L;

  /** 缺省单据优惠标志 */
  public static final boolean DEFAULT_FAV_CHANGED = false;

  /** 租户id */
  private String tenant;
  /** 卖场id */
  private String shop;
  /** pos号 */
  private Integer posNo;
  /** 会员 */
  private String member;

  /** 清单 */
  private final List<MPBasketLine> lines = new ArrayList<>();
  /** 新单清单 */
  private final List<MPBasketLine> newLines = new ArrayList<>();
  /** 单据优惠项 */
  private final List<MPBasketFavItem> favItems = new ArrayList<>();

  // ==== 以下为运行时属性: begin ====//
  /** 单据优惠是否已变化 */
  private boolean favChanged = DEFAULT_FAV_CHANGED;

  // ==== 以上为运行时属性: end ====//

  public String getShop() {
    return shop;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public String getTenant() {
    return tenant;
  }

  public void setTenant(String tenant) {
    this.tenant = tenant;
  }

  public Integer getPosNo() {
    return posNo;
  }

  public void setPosNo(Integer posNo) {
    this.posNo = posNo;
  }

  public String getMember() {
    return member;
  }

  public void setMember(String member) {
    this.member = member;
  }

  public List<MPBasketLine> getLines() {
    return lines;
  }

  /**
   * Clears, then copies, so a caller's list is never kept as the field, and null just empties it.
   */
  public void setLines(List<MPBasketLine> lines) {
    this.lines.clear();
    if (lines != null)
      this.lines.addAll(lines);
  }

  public MPBasketLine getLineById(String id) {
    // Linear scan returning the first line whose id matches; a null id matches a line with a null
    // id, and no match gives null.
    for (MPBasketLine line : lines) {
      if (Objects.equals(id, line.getId())) {
        return line;
      }
    }
    return null;
  }

  public List<MPBasketLine> getNewLines() {
    return newLines;
  }

  public void setNewLines(List<MPBasketLine> newLines) {
    this.newLines.clear();
    if (newLines != null)
      this.newLines.addAll(newLines);
  }

  public MPBasketLine getNewLineById(String id) {
    for (MPBasketLine line : newLines) {
      if (Objects.equals(id, line.getId())) {
        return line;
      }
    }
    return null;
  }

  /** 商品总额 */
  public BigDecimal getTotalAmount() {
    // Starts from a rounded zero so the sum keeps the amount scale even when both lists are empty.
    // Example: lines of 10.00 and 5.50 plus one new line of 2.00 give 17.50.
    BigDecimal ret = BigDecimals.roundAmount(BigDecimal.ZERO);

    for (MPBasketLine line : lines) {
      if (line == null)
        continue;
      ret = ret.add(line.getAmount());
    }

    for (MPBasketLine line : newLines) {
      if (line == null)
        continue;
      ret = ret.add(line.getAmount());
    }

    return ret;
  }

  public List<MPBasketFavItem> getFavItems() {
    return favItems;
  }

  public void setFavItems(List<MPBasketFavItem> favItems) {
    this.favItems.clear();
    if (favItems != null)
      this.favItems.addAll(favItems);
  }

  public MPBasketFavItem getFavItemById(String id) {
    for (MPBasketFavItem item : favItems) {
      if (Objects.equals(id, item.getId())) {
        return item;
      }
    }
    return null;
  }

  /**
   * 单据优惠额。
   */
  public BigDecimal getFavAmount() {
    BigDecimal ret = BigDecimals.roundAmount(BigDecimal.ZERO);

    for (MPBasketFavItem favItem : favItems) {
      if (favItem == null)
        continue;
      ret = ret.add(favItem.getFavAmount());
    }

    return ret;
  }

  /**
   * 应收金额。
   */
  public BigDecimal getRcvAmount() {
    // Example: a total of 17.50 with basket discount items of 1.00 and 0.50 gives 16.00; no
    // further rounding is applied here.
    return getTotalAmount().subtract(getFavAmount());
  }

  /** 数量总额 */
  public BigDecimal getTotalQuantity() {
    BigDecimal ret = BigDecimals.roundQuantity(BigDecimal.ZERO);

    for (MPBasketLine line : lines) {
      if (line == null)
        continue;
      ret = ret.add(line.getQuantity());
    }

    for (MPBasketLine line : newLines) {
      if (line == null)
        continue;
      ret = ret.add(line.getQuantity());
    }

    return ret;
  }

  public boolean isFavChanged() {
    return favChanged;
  }

  public void setFavChanged(boolean favChanged) {
    this.favChanged = favChanged;
  }

  public boolean isChanged() {
    if (favChanged) {
      return true;
    }

    if (!newLines.isEmpty()) {
      return true;
    }

    // Reached only once favChanged and newLines have not already settled the answer.
    for (MPBasketLine line : lines) {
      if (line.isChanged()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public MPBasket clone() {
    MPBasket ret = new MPBasket();

    ret.tenant = tenant;
    ret.shop = shop;
    ret.posNo = posNo;
    ret.member = member;

    // The copies are deep per element, and null entries stay null in the same position.
    ret.lines.clear();
    for (MPBasketLine line : lines) {
      ret.lines.add((line == null ? null : line.clone()));
    }

    ret.newLines.clear();
    for (MPBasketLine line : newLines) {
      ret.newLines.add((line == null ? null : line.clone()));
    }

    ret.favItems.clear();
    for (MPBasketFavItem item : favItems) {
      ret.favItems.add((item == null ? null : item.clone()));
    }

    ret.favChanged = favChanged;

    return ret;
  }

}
