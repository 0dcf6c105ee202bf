/*
 * Applies manual price, subtotal and whole-bill changes to a basket as fav items, and recomputes
 * their amounts. The line setters replace the line's manual item and recompute it at once. The
 * bill setters only replace the item in the basket list, so refreshFavAmount has to run
 * afterwards. It recomputes the line items, then the bill items in list order against the
 * shrinking receivable, and finally spreads each bill item over the lines. Of the bill setters,
 * only setChangeIncreasedOdd refreshes by itself.
 */
package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * 购物篮手工优惠与优惠额计算。
 * 
 */
public class BasketUtil {

  /**
   * 移除购物篮及各行上优惠原因属于指定类型的优惠项
   */
  public static void resetBasketFav(MPBasket basket, String... causeTypes) {
    // Items whose cause is null are always kept, because the null check comes before the type
    // match. An empty causeTypes removes nothing.
    List<String> types = Arrays.asList(causeTypes);
    basket.getFavItems().removeIf(
        item -> item.getCause() != null && types.contains(item.getCause().getCauseType()));
    for (MPBasketLine line : basket.getLines()) {
      line.getFavItems().removeIf(
          item -> item.getCause() != null && types.contains(item.getCause().getCauseType()));
    }
  }

  /**
   * 清除全部优惠项及分摊优惠项
   */
  public static void resetBasketAllFavAndApportion(MPBasket basket) {
    // Unlike resetBasketFav, this also drops the apportioned items, which only apportion() builds
    // again.
    basket.getFavItems().clear();
    for (MPBasketLine line : basket.getLines()) {
      line.getFavItems().clear();
      line.getApportionedFavItems().clear();
    }
  }

  /**
   * 按各优惠项所持信息重算优惠额：先清单优惠，再按顺序以剩余应收计算单据优惠，最后把单据优惠分摊到各行。
   * 
   * @return 同一购物篮
   */
  public static MPBasket refreshFavAmount(MPBasket basket) {
    // Line items are refreshed first, so the line prices are set before the basket total is read
    // below.
    for (MPBasketLine line : basket.getLines()) {
      for (MPBasketLineFavItem<?> favItem : line.getFavItems()) {
        refreshLineFavItem(line, favItem);
      }
    }

    // Each bill item is computed on what is left after the items before it. For example, with a
    // total of 100.00 and a first item worth 10.00, the second item is computed on 90.00.
    // Reordering the list changes the results.
    BigDecimal rcvAmount = basket.getTotalAmount();
    for (MPBasketFavItem favItem : basket.getFavItems()) {
      favItem.setFavAmount(getFavAmount(favItem, rcvAmount));
      rcvAmount = rcvAmount.subtract(favItem.getFavAmount());
    }

    // Runs last, once every bill fav amount is final.
    apportion(basket);
    return basket;
  }

  /** 整单折扣 */
  public static void setChangDiscount(MPBasket basket, BigDecimal discount) {
    // A new ManualFavCause each time. putFavItem replaces any earlier item with the same fav type
    // and cause type, so repeated calls leave a single discount.
    DiscountFavItem favItem = new DiscountFavItem();
    favItem.setDiscount(discount);
    favItem.setCause(new ManualFavCause());
    putFavItem(basket, favItem);
  }

  /** 修改应收金额 */
  public static void setChangRcvAmount(MPBasket basket, BigDecimal rcvAmount, MPFavCause cause) {
    // The cause comes from the caller, so items of the same fav type with different cause types
    // can exist side by side.
    ChangeRcvAmountFavItem favItem = new ChangeRcvAmountFavItem();
    favItem.setRcvAmount(rcvAmount);
    favItem.setCause(cause);
    putFavItem(basket, favItem);
  }

  /**
   * 抹零
   * 
   * @param precision
   *          1:角，0:整元，-1：十元，-2：百元
   */
  public static void setChangeEraseOdd(MPBasket basket, int precision) {
    // Only the precision is stored. The fav amount stays unset until refreshFavAmount computes it
    // through the EraseOddFavCause branch of getFavAmount.
    EraseOddFavCause cause = new EraseOddFavCause();
    cause.setPrecision(precision);
    FavAmountFavItem favItem = new FavAmountFavItem();
    favItem.setCause(cause);
    putFavItem(basket, favItem);
  }

  /**
   * 进位，返回时优惠额已算好
   * 
   * @param precision
   *          1:角，0:整元
   */
  public static void setChangeIncreasedOdd(MPBasket basket, int precision) {
    IncreasedOddFavCause cause = new IncreasedOddFavCause();
    cause.setPrecision(precision);
    FavAmountFavItem favItem = new FavAmountFavItem();
    favItem.setCause(cause);
    putFavItem(basket, favItem);
    // Refreshing here means all fav amounts and shares are already recomputed when the method
    // returns.
    refreshFavAmount(basket);
  }

  /**
   * 把手工清单优惠项的副本放到行上，替换该行原有的手工优惠
   */
  public static void setBasketLineFavItem(MPBasketLine line, MPBasketLineFavItem<?> favItem) {
    // The clone keeps the caller's item unchanged when refreshLineFavItem writes a fav amount onto
    // the line's copy.
    putLineFavItem(line, favItem.clone());
  }

  /** 修改行单价 */
  public static void setChangePrice(MPBasketLine line, BigDecimal price) {
    ChangePriceLineFavItem<ManualFavCause> favItem = new ChangePriceLineFavItem<>();
    favItem.setPrice(price);
    favItem.setCause(new ManualFavCause());
    putLineFavItem(line, favItem);
  }

  /** 修改行数量 */
  public static void setLineQuantity(MPBasketLine line, BigDecimal quantity) {
    // Only the quantity changes here. Fav amounts are recomputed only when refreshFavAmount runs.
    line.setQuantity(quantity);
  }

  /** 修改行小计 */
  public static void setChangeAmount(MPBasketLine line, BigDecimal amount) {
    ChangeAmountLineFavItem<ManualFavCause> favItem = new ChangeAmountLineFavItem<>();
    favItem.setAmount(amount);
    favItem.setCause(new ManualFavCause());
    putLineFavItem(line, favItem);
  }

  private static void putLineFavItem(MPBasketLine line, MPBasketLineFavItem<?> favItem) {
    // Every manual item goes, whatever its fav type. For example, setting a price after a subtotal
    // change replaces the subtotal change.
    line.getFavItems().removeIf(item -> item.getCause() instanceof ManualFavCause);
    line.getFavItems().add(favItem);
    refreshLineFavItem(line, favItem);
  }

  /** 替换同类型、同原因类型的单据优惠项 */
  private static void putFavItem(MPBasket basket, MPBasketFavItem favItem) {
    // Every existing item and the new one need a non-null cause here, because getCauseType is
    // called on both.
    basket.getFavItems().removeIf(item -> item.getFavType().equals(favItem.getFavType())
        && item.getCause().getCauseType().equals(favItem.getCause().getCauseType()));
    basket.getFavItems().add(favItem);
  }

  /** 重算清单优惠额，行单价随之变化 */
  private static void refreshLineFavItem(MPBasketLine line, MPBasketLineFavItem<?> favItem) {
    // Fav amounts start from the primary price, not the current line price, so repeated refreshes
    // do not build on each other.
    BigDecimal primaryPrice = line.getPrimaryPrice();
    BigDecimal quantity = line.getQuantity();
    if (favItem instanceof ChangePriceLineFavItem) {
      BigDecimal price = ((ChangePriceLineFavItem<?>) favItem).getPrice();
      favItem.setFavAmount(AmountUtil.getFavAmountForChangePrice(primaryPrice, quantity, price));
      // For a price change, the line price becomes the requested price itself.
      line.setPrice(price);
    } else if (favItem instanceof ChangeAmountLineFavItem) {
      favItem.setFavAmount(AmountUtil.getFavAmountChangeAmount(primaryPrice, quantity,
          ((ChangeAmountLineFavItem<?>) favItem).getAmount()));
      // For subtotal and discount changes, the line price is taken from getDisplayPrice and is not
      // computed here. Any other line item type leaves both the fav amount and the price
      // unchanged.
      line.setPrice(line.getDisplayPrice());
    } else if (favItem instanceof DiscountPriceLineFavItem) {
      // The discount applies to primary price times quantity, rounded to 2 places. For example,
      // 3.333 × 3 = 9.999, which becomes 10.00.
      favItem.setFavAmount(
          AmountUtil.getFavAmountForDiscount(BigDecimals.roundAmount(primaryPrice.multiply(quantity)),
              ((DiscountPriceLineFavItem<?>) favItem).getDiscount()));
      line.setPrice(line.getDisplayPrice());
    }
  }

  /** 以剩余应收计算单据优惠额 */
  private static BigDecimal getFavAmount(MPBasketFavItem favItem, BigDecimal rcvAmount) {
    if (favItem instanceof DiscountFavItem) {
      return AmountUtil.getFavAmountForDiscount(rcvAmount,
          ((DiscountFavItem) favItem).getDiscount());
    } else if (favItem instanceof ChangeRcvAmountFavItem) {
      return AmountUtil.getFavAmountForChangeRcvAmount(rcvAmount,
          ((ChangeRcvAmountFavItem) favItem).getRcvAmount());
    } else if (favItem.getCause() instanceof EraseOddFavCause) {
      // The fav amount is the receivable minus its rounded value. When the rounded value is above
      // the receivable, as it can be for increased odd, the fav amount is negative.
      return rcvAmount.subtract(AmountUtil.getRcvAmountAfterEraseOdd(rcvAmount,
          ((EraseOddFavCause) favItem.getCause()).getPrecision()));
    } else if (favItem.getCause() instanceof IncreasedOddFavCause) {
      return rcvAmount.subtract(AmountUtil.getRcvAmountAfterIncreasedOdd(rcvAmount,
          ((IncreasedOddFavCause) favItem.getCause()).getPrecision()));
    }
    // An item that matches no branch keeps its stored amount, and that amount still lowers the
    // receivable for the items after it.
    return favItem.getFavAmount();
  }

  /**
   * 按行金额比例把单据优惠分摊到各行，末行取余数，各行分摊额之和等于单据优惠额
   */
  private static void apportion(MPBasket basket) {
    List<MPBasketLine> lines = basket.getLines();
    // The total is summed while the old shares are cleared. With no lines, clearing is all that
    // happens.
    BigDecimal total = BigDecimal.ZERO;
    for (MPBasketLine line : lines) {
      line.getApportionedFavItems().clear();
      total = total.add(line.getAmount());
    }
    if (lines.isEmpty())
      return;

    for (MPBasketFavItem favItem : basket.getFavItems()) {
      BigDecimal rest = favItem.getFavAmount();
      for (int i = 0; i < lines.size(); i++) {
        MPBasketLine line = lines.get(i);
        // The last line takes what is left, so the shares always add up to the fav amount. For
        // example, 10.00 over three equal lines gives 3.33, 3.33 and 3.34.
        BigDecimal share = rest;
        if (i < lines.size() - 1) {
          // Division keeps 8 places before rounding to 2. A zero total gives zero to every line
          // but the last, which then carries the whole amount.
          share = total.signum() == 0 ? BigDecimal.ZERO
              : BigDecimals.roundAmount(favItem.getFavAmount().multiply(line.getAmount())
                  .divide(total, 8, RoundingMode.HALF_UP));
        }
        rest = rest.subtract(share);

        ApportionedFavCause cause = new ApportionedFavCause();
        // Each share points back to its bill item through the item's id, set as master.
        cause.setMaster(favItem.getId());
        ApportionedFavItem item = new ApportionedFavItem();
        item.setCause(cause);
        item.setFavAmount(share);
        line.getApportionedFavItems().add(item);
      }
    }
  }
}
