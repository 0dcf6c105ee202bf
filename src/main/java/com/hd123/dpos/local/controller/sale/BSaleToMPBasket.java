/*
 * Builds an engine basket from a sale so the promotion engine can evaluate it. convert copies the
 * POS number, the shop, the whole-sale discount items, the member id and then each line with its
 * discounts. Line discounts go either to the basket line's apportioned list or to its regular
 * discount list, depending on favType. Lines are renumbered from 1 as they are converted. The
 * basket always leaves with favChanged false and newLines null.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.engine.ApportionedFavItem;
import com.hd123.dpos.local.controller.engine.MPBasket;
import com.hd123.dpos.local.controller.engine.MPBasketFavItem;
import com.hd123.dpos.local.controller.engine.MPBasketLine;
import com.hd123.dpos.local.controller.engine.MPBasketLineFavItem;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BSaleToMPBasket implements Converter<BSale, MPBasket> {

  private static final Logger LOG = LoggerFactory.getLogger(BSaleToMPBasket.class);

  @Override
  public MPBasket convert(BSale source) throws ConversionException {
    // A null sale still yields an empty basket with the two flags below set.
    MPBasket basket = new MPBasket();
    if (null != source) {
      // 设置posno
      try {
        // A posNo that is null or not numeric throws here. The basket then gets 0 and the error is
        // logged instead of the conversion failing.
        basket.setPosNo(Integer.parseInt(source.getPosNo()));
      } catch (Exception ex) {
        basket.setPosNo(0);
        LOG.error("parse posno error", ex);
      }
      // 设置店号
      basket.setShop(source.getShop());
      // 设置优惠项
      setBasketFavItems(basket, source.getFavItems());
      // 设置会员信息
      basket.setMember(getMember(source));
      // 设置销售明细行
      setMPBasketLines(basket, source.getLines());
    }
    // 设置优惠信息已经变化为false
    basket.setFavChanged(false);
    // 新增商品行清空
    basket.setNewLines(null);
    return basket;
  }

  /**
   * A null or empty list adds nothing; each item goes through BSaleFavItem.b2MPBasketFavItem in
   * list order.
   */
  private void setBasketFavItems(MPBasket basket, List<BSaleFavItem> favItems) {
    if (CollectionUtils.isNotEmpty(favItems)) {
      for (BSaleFavItem saleFavItem : favItems) {
        MPBasketFavItem favItem = BSaleFavItem.b2MPBasketFavItem.convert(saleFavItem);
        basket.getFavItems().add(favItem);
      }
    }
  }


  /**
   * Renumbers each BSaleLine in place before converting it, so a sale's three lines become 1, 2
   * and 3 whatever numbers they had before. This changes the source sale as a side effect.
   */
  private void setMPBasketLines(MPBasket basket, List<BSaleLine> saleLines) {
    if (CollectionUtils.isNotEmpty(saleLines)) {
      int index = 1;
      for (BSaleLine saleLine : saleLines) {
        saleLine.setLine(index);
        buildMPBasketLine(basket, saleLine);
        index++;
      }
    }
  }

  private void buildMPBasketLine(MPBasket basket, BSaleLine saleLine) {
    MPBasketLine line = BSaleLine.b2MPBasketLine.convert(saleLine);
    buildMPBasketLineFav(line, saleLine.getSaleLineFavItems());
    basket.getLines().add(line);
  }

  /**
   * Each item's favType must be non-null; items of the apportioned type go to the line's
   * apportioned list and all others to its regular list.
   */
  private void buildMPBasketLineFav(MPBasketLine line, List<BSaleLineFavItem> saleLineFavItems) {
    if (CollectionUtils.isNotEmpty(saleLineFavItems)) {
      for (BSaleLineFavItem saleLineFavItem : saleLineFavItems) {
        String favType = saleLineFavItem.getFavType();
        if (favType.equals(ApportionedFavItem.FAV_TYPE)) {
          ApportionedFavItem item = BSaleLineFavItem.b2ApportionedFavItem.convert(saleLineFavItem);
          line.getApportionedFavItems().add(item);
        } else {
          MPBasketLineFavItem favItem =
              BSaleLineFavItem.b2MPBasketLineFavItem.convert(saleLineFavItem);
          line.getFavItems().add(favItem);
        }
      }

    }
  }

  /**
   * 获取会员ID <br>
   */
  private String getMember(BSale bSale) {
    // Returns null when there is no customer or the customer id is blank, so an empty or
    // whitespace-only id never becomes a member.
    if (null != bSale && null != bSale.getCustomer()
        && StringUtils.isNotBlank(bSale.getCustomer().getId())) {
      return bSale.getCustomer().getId();
    }
    return null;
  }

}
