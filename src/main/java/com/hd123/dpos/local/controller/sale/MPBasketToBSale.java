/*
 * Writes the engine's result back into an existing sale. It overwrites the totals and replaces the
 * sale-level discount items. It then rebuilds each line from a clone of its original, matched by
 * line number, and attaches the engine's line discounts to it. While converting, it records in a
 * shared set the id of every coupon used by a sale-level or line-level discount. Finally it drops
 * any coupon on the sale that is not in that set. The coupon pruning must come last, because the
 * set is complete only after all discounts have been converted.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.engine.MPBasket;
import com.hd123.dpos.local.controller.engine.MPBasketFavItem;
import com.hd123.dpos.local.controller.engine.MPBasketLine;
import com.hd123.dpos.local.controller.engine.MPBasketLineFavItem;
import com.hd123.dpos.local.controller.engine.UseQfCouponFavCause;
import com.hd123.rumba.commons.biz.entity.Nsid;
import com.hd123.rumba.commons.util.converter.ConversionException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPBasketToBSale {

  private static final Logger LOG = LoggerFactory.getLogger(MPBasketToBSale.class);

  /**
   * Mutates and returns the bSale passed in. bSale must be non-null whenever source is, and a null
   * source returns bSale untouched.
   */
  public BSale convert(BSale bSale, MPBasket source) throws ConversionException {
    if (null != source) {
      Set<String> usedCoupons = new HashSet<>();
      // 设置优惠汇总
      bSale.setAmount(source.getTotalAmount());
      bSale.setDiscountAmount(source.getFavAmount());
      // 设置是否优惠变更
      bSale.setFavChanged(source.isChanged());
      // 设置优惠项
      setFavItems(bSale, source.getFavItems(), usedCoupons);
      // 设置销售明细
      LOG.info("convert line.");
      try {
        // A CloneNotSupportedException from cloning a line is logged and rethrown as a
        // ConversionException.
        setLines(bSale, source, usedCoupons);
      } catch (CloneNotSupportedException ex) {
        LOG.error("CloneNotSupportedException。", ex);
        throw new ConversionException(ex);
      }
      // 更新使用的优惠券
      setCoupons(bSale, usedCoupons);
    }
    return bSale;
  }

  private void setFavItems(BSale bSale, List<MPBasketFavItem> basketFavItems,
      Set<String> usedCoupons) {
    // Existing items are cleared first, so the sale ends up with exactly the basket's items, and
    // none if the basket has none.
    bSale.getFavItems().clear();
    if (CollectionUtils.isNotEmpty(basketFavItems)) {
      for (MPBasketFavItem basketFavItem : basketFavItems) {
        BSaleFavItem favItem = getBSaleFavItem(basketFavItem, usedCoupons);
        bSale.getFavItems().add(favItem);
      }
    }
  }

  /**
   * 获取小票的优惠项 同时获取使用了的优惠券列表<br>
   */
  private BSaleFavItem getBSaleFavItem(MPBasketFavItem basketFavItem, Set<String> usedCoupons) {
    BSaleFavItem favItem = BSaleFavItem.m2BSaleFavItem.convert(basketFavItem);
    // Only a UseQfCouponFavCause adds to usedCoupons; coupon ids are stored without namespace.
    if (basketFavItem.getCause() instanceof UseQfCouponFavCause) {
      Nsid nsid = ((UseQfCouponFavCause) basketFavItem.getCause()).getCoupon();
      usedCoupons.add(nsid.getId());
    }
    return favItem;
  }

  /**
   * Snapshots the old lines by number before clearing, because the basket lines refer back to them
   * through getOriginLine. Basket lines come first, then new lines. New lines are read only when
   * the basket has at least one regular line.
   */
  private void setLines(BSale bSale, MPBasket source, Set<String> usedCoupons)
      throws CloneNotSupportedException {
    // 保存原始小票中的商品
    Map<Integer, BSaleLine> map = copyOrgSaleLine(bSale);
    // 明细行清空
    bSale.getLines().clear();
    if (CollectionUtils.isNotEmpty(source.getLines())) {
      for (MPBasketLine basketLine : source.getLines()) {
        setLines(bSale, basketLine, map, false, usedCoupons);
      }
      for (MPBasketLine basketLine : source.getNewLines()) {
        setLines(bSale, basketLine, map, true, usedCoupons);
      }
    }

  }

  private Map<Integer, BSaleLine> copyOrgSaleLine(BSale bSale) {
    Map<Integer, BSaleLine> map = new HashMap<>();
    if (null != bSale) {
      if (CollectionUtils.isNotEmpty(bSale.getLines())) {
        for (BSaleLine saleLine : bSale.getLines()) {
          // If two old lines share a number, the later one replaces the earlier one in the map.
          map.put(saleLine.getLine(), saleLine);
        }
      }
    }
    return map;
  }

  private void setLines(BSale bSale, MPBasketLine basketLine, Map<Integer, BSaleLine> map,
      boolean isNewLine, Set<String> usedCoupons) throws CloneNotSupportedException {
    // A basket line whose originLine has no matching old line is skipped, so it does not appear in
    // the rebuilt sale.
    if (map.containsKey(basketLine.getOriginLine())) {
      BSaleLine value = map.get(basketLine.getOriginLine());
      // Starting from a clone keeps the old line's other fields. Only id, price, quantity, amount
      // and the changed flag are overwritten from the basket.
      BSaleLine line = value.clone();
      line.setFavChanged(basketLine.isChanged());
      line.setId(basketLine.getId());
      line.setPrice(basketLine.getPrice());
      line.setQty(basketLine.getQuantity());
      line.setAmount(basketLine.getAmount());
      if (isNewLine) {
        // A line added by the engine gets line number 0, while a regular line keeps the number it
        // had before.
        line.setLine(0);
      }
      // The clone's discounts are cleared and rebuilt from the basket, so discounts the engine no
      // longer applies are dropped.
      line.getSaleLineFavItems().clear();
      setSaleLineFavs(bSale, line, basketLine, usedCoupons);
      bSale.getLines().add(line);
    }
  }

  private void setSaleLineFavs(BSale bSale, BSaleLine line, MPBasketLine basketLine,
      Set<String> usedCoupons) {
    // 处理MPBasketLineFavItem
    if (CollectionUtils.isNotEmpty(basketLine.getFavItems())) {
      for (MPBasketLineFavItem favItem : basketLine.getFavItems()) {
        setSaleLineFav(bSale, line, favItem, usedCoupons);
      }
    }
    // 处理ApportionedFavItem
    if (CollectionUtils.isNotEmpty(basketLine.getApportionedFavItems())) {
      // Apportioned items are appended after the regular discounts and converted the same way.
      for (MPBasketLineFavItem favItem : basketLine.getApportionedFavItems()) {
        setSaleLineFav(bSale, line, favItem, usedCoupons);
      }
    }
  }

  /**
   * 设置小票的商品行优惠 获取使用的优惠券<br>
   */
  private void setSaleLineFav(BSale bSale, BSaleLine line, MPBasketLineFavItem favItem,
      Set<String> usedCoupons) {
    BSaleLineFavItem saleLineFavItem = BSaleLineFavItem.m2BSaleLineFavItem.convert(favItem);
    if (favItem.getCause() instanceof UseQfCouponFavCause) {
      Nsid nsid = ((UseQfCouponFavCause) favItem.getCause()).getCoupon();
      usedCoupons.add(nsid.getId());
    }
    line.getSaleLineFavItems().add(saleLineFavItem);
  }

  /**
   * 更新小票使用的优惠券<br>
   */
  private void setCoupons(BSale bSale, Set<String> usedCoupons) {
    // Nothing happens when the sale has no coupons.
    if (null != bSale && CollectionUtils.isNotEmpty(bSale.getCoupons())) {

      // 去除没有使用过的优惠券
      if (0 == usedCoupons.size()) {
        // 清空使用的优惠券
        bSale.getCoupons().clear();
      }

      // Removing at i and then stepping i back keeps the next element from being skipped. For
      // example, with coupons [A, B, C] and used {B}, A is removed at i=0, the list becomes [B,
      // C], i returns to 0 and B is kept, then C is removed at i=1.
      for (int i = 0; i < bSale.getCoupons().size(); i++) {
        BSaleUsedCoupon bSaleUsedCoupon = bSale.getCoupons().get(i);
        if (!usedCoupons.contains(bSaleUsedCoupon.getId())) {
          bSale.getCoupons().remove(i);
          i--;
        }
      }
    }
  }

}
