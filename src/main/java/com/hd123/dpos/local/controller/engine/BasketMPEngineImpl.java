/*
 * Applies manual edits to an MPBasket and recomputes its fav amounts through BasketUtil. The edits
 * cover line price, line subtotal, line quantity, whole-order discount, receivable amount,
 * erase-odd and round-up. Every edit method first asserts that the basket has no new lines. The
 * line edits, setDiscount and setRcvAmount also reset the coupon favs on the passed basket before
 * recording the change. refresh rebuilds the result on a clone: it clears all favs and
 * apportionments, copies back manual line favs and recalculates, then copies manual basket favs
 * and recalculates again.
 */
package com.hd123.dpos.local.controller.engine;

import com.alibaba.fastjson.JSON;
import com.hd123.rumba.commons.lang.Assert;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BasketMPEngineImpl {

  private static final Logger LOG = LoggerFactory.getLogger(BasketMPEngineImpl.class);

  private static final Long DEFAULT_CACHE_EXPIRE_TIME = 10L;
  private static final int DEFAULT_MIN_MILLIS = 70;
  private static final String DEFAULT_SPLIT_STR = "_!@#@!_";
  /**
   * Pattern yyyyMMdd, used in this class only by joinActivityKey to put the current day into the
   * key.
   */
  private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");


  /**
   * 根据{@code basket}当前商品信息以及手工优惠，刷新商品优惠信息
   *
   * @param basket
   *          当前购物篮
   * @return 刷新后的购物篮
   */
    public MPBasket refresh(MPBasket basket) throws IllegalArgumentException {
        LOG.info("## 刷新处理 | refresh | start.");
        Assert.notNull(basket, "basket");

        // The full reset below is applied to the clone, and basket is then read as the source of
        // the manual favs to carry over.
        MPBasket newBasket = basket.clone();
        BasketUtil.resetBasketAllFavAndApportion(newBasket);

        // 用 basket 中的手工优惠覆盖 newBasket 中的手工优惠
        manualMatherBasketLineFavItem(newBasket, basket);
        // refreshFavAmount returns the basket to continue with, so its result replaces newBasket.
        newBasket = BasketUtil.refreshFavAmount(newBasket);

        // 再同步整单手工优惠并刷新
        manualMatherBasketFavItem(newBasket, basket);
        // Recalculates again now that the basket-level manual fav items are in place.
        newBasket = BasketUtil.refreshFavAmount(newBasket);
        return newBasket;
    }

  /**
   * 修改行上商品的单价
   *
   * @param basket
   *          当前购物篮
   * @param lineId
   *          被修改的行
   * @param price
   *          变更后的金额
   * @return 变更结果
   * @throws IllegalArgumentException
   */
    public MPBasket setLinePrice(MPBasket basket, String lineId, BigDecimal price)
          throws IllegalArgumentException {
        LOG.info("## 手工修改指定行商品的单价 | setLinePrice | lineId={},price={}", lineId, price);
        Assert.notNull(basket, "basket");
        Assert.notNull(lineId, "lineId");
        Assert.notNull(price, "price");
        // CollectionUtils.isEmpty treats a null new-lines list the same as an empty one, so both
        // pass.
        Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

        // Throws IllegalArgumentException when no line has this id.
        MPBasketLine mpBasketLine = findMPBasketLine(basket, lineId);

        // The private overload resets coupon favs on basket itself before refreshing, so the
        // caller's basket is changed as well as the returned one.
        basket = setLinePrice(basket, mpBasketLine, price);
        debug("### 手工修改指定行商品的单价结果：{}", JSON.toJSONString(basket));

        return basket;
    }


  /**
   * 修改行上商品的小计
   *
   * @param basket
   *          当前购物篮
   * @param lineId
   *          被修改的行
   * @param amount
   *          变更后的金额
   * @return 变更结果
   * @throws IllegalArgumentException
   */
    public MPBasket setLineAmount(MPBasket basket, String lineId, BigDecimal amount)
          throws IllegalArgumentException {
        LOG.info("## 手工修改指定行商品的小计金额 | setLineAmount | lineId={},amount={}", lineId, amount);
        Assert.notNull(basket, "basket");
        Assert.notNull(lineId, "lineId");
        Assert.notNull(amount, "amount");
        Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

        MPBasketLine mpBasketLine = findMPBasketLine(basket, lineId);

        // Same flow as setLinePrice, but records a forced subtotal through
        // BasketUtil.setChangeAmount.
        basket = setLineAmount(basket, mpBasketLine, amount);
        debug("### 手工修改指定行商品的小计金额，结果：{}", JSON.toJSONString(basket));
        return basket;
    }

  /**
   * 修改行上商品的数量
   *
   * @param basket
   *          当前购物篮
   * @param lineId
   *          被修改的行
   * @param quantity
   *          变更后的数量
   * @return 变更结果
   * @throws IllegalArgumentException
   */
    public MPBasket setLineQuantity(MPBasket basket, String lineId, BigDecimal quantity)
          throws IllegalArgumentException {
        LOG.info("## 手工修改指定商品行的数量 | setLineQuantity | lineId={},quantity={}", lineId, quantity);
        Assert.notNull(basket, "basket");
        Assert.notNull(lineId, "lineId");
        Assert.notNull(quantity, "quantity");
        Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

        MPBasketLine mpBasketLine = findMPBasketLine(basket, lineId);

        // Same flow, with the quantity written onto the line before refresh.
        basket = setLineQuantity(basket, mpBasketLine, quantity);
        debug("### 手工修改指定商品行的数量，结果：{}", JSON.toJSONString(basket));
        return basket;
    }

  /**
   * 指定整笔交易折扣
   *
   * @param basket
   *          当前购物篮
   * @param discount
   *          折扣率
   * @return 变更结果
   * @throws IllegalArgumentException
   */
    public MPBasket setDiscount(MPBasket basket, BigDecimal discount) throws IllegalArgumentException {
        LOG.info("## 手工修改整笔交易折扣 | setDiscount | discount={}", discount);
        Assert.notNull(basket, "basket");
        Assert.notNull(discount, "amount");
        Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

        // Coupon favs are cleared before the discount is recorded, so refresh recalculates without
        // them.
        BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
        BasketUtil.setChangDiscount(basket, discount);
        // refresh keeps only manual favs from this basket, so the recorded discount survives only
        // if BasketUtil stores it as one.
        basket = refresh(basket);

        debug("### 手工修改整笔交易折扣：{}", JSON.toJSONString(basket));
        return basket;
    }

  /**
   * 修改应收金额
   *
   * @param basket
   *          当前购物篮
   * @param rcvAmount
   *          应收
   * @return 变更结果
   * @throws IllegalArgumentException
   */
    public MPBasket setRcvAmount(MPBasket basket, BigDecimal rcvAmount) throws IllegalArgumentException {
        LOG.info("## 手工修改应收金额 | setRcvAmount | rcvAmount={}", rcvAmount);
        Assert.notNull(basket, "basket");
        Assert.notNull(rcvAmount, "rcvAmount");
        Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

        BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
        BasketUtil.setChangRcvAmount(basket, rcvAmount, new ManualFavCause());
        // Unlike setDiscount, this calls only refreshFavAmount, with no clone, full reset or
        // manual-fav copy.
        basket = BasketUtil.refreshFavAmount(basket);

        debug("### 手工修改应收金额：{}", JSON.toJSONString(basket));
        return basket;
    }

  /**
   * 手工修改应收金额-抹零
   *
   * @param basket
   *          当前购物篮
   * @param precision
   *          抹零精度，1:角，0:整元，-1：十元，-2：百元
   * @return 变更结果
   * @throws IllegalArgumentException
   */
  public MPBasket eraseOdd(MPBasket basket, int precision) throws IllegalArgumentException {
    LOG.info("## 手工修改应收金额-抹零 | eraseOdd | precision={}", precision);
    Assert.notNull(basket, "basket");
    Assert.notNull(precision, "precision");
    Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");

    // No coupon reset happens here, unlike setRcvAmount.
    BasketUtil.setChangeEraseOdd(basket, precision);
    basket = BasketUtil.refreshFavAmount(basket);

    debug("### 手工修改应收金额-抹零：{}", JSON.toJSONString(basket));
    return basket;
  }

  /**
   * 手工修改应收金额-进位
   *
   * @param basket
   *          当前购物篮
   * @param precision
   *          进位精度，1:角，0:整元
   * @return 变更结果
   * @throws IllegalArgumentException
   */
  public MPBasket increasedOdd(MPBasket basket, int precision) throws IllegalArgumentException {
    LOG.info("## 手工修改应收金额-进位 | increasedOdd | precision={}", precision);
    Assert.notNull(basket, "basket");
    Assert.notNull(precision, "precision");
    Assert.isTrue(CollectionUtils.isEmpty(basket.getNewLines()), "newLines must be empty.");
    // Only records the round-up. No recalculation follows, and the same basket instance is
    // returned.
    BasketUtil.setChangeIncreasedOdd(basket, precision);
    debug("### 手工修改应收金额-抹零：{}", JSON.toJSONString(basket));
    return basket;
  }

    //根据老的购物车把手工优惠同步到新购物车
    private void manualMatherBasketLineFavItem(MPBasket newBasket, MPBasket basket) {
        // A null basket or one without lines leaves newBasket as it is.
        if (null == basket || CollectionUtils.isEmpty(basket.getLines())) {
            return;
        }
        for (int i = 0; i < basket.getLines().size(); i++) {
            List<MPBasketLineFavItem<?>> favItems = basket.getLines().get(i).getFavItems();
            if (CollectionUtils.isEmpty(favItems)) {
                continue;
            }
            // Only the first fav item of each line is examined; a manual item in a later position
            // is not carried over.
            MPBasketLineFavItem<?> favItem = favItems.get(0);
            // instanceof also accepts subclasses of ManualFavCause, whereas the basket-level copy
            // compares the cause type string exactly.
            if (favItem.getCause() instanceof ManualFavCause) {
                // Lines are matched by id; a line missing from the new basket is skipped.
                MPBasketLine newBasketLine = newBasket.getLineById(basket.getLines().get(i).getId());
                if (null != newBasketLine) {
                    BasketUtil.setBasketLineFavItem(newBasketLine, favItem);
                }
            }

        }
    }

    private void manualMatherBasketFavItem(MPBasket newBasket, MPBasket basket) {
        // With no basket-level fav items in the source, newBasket keeps whatever fav items it
        // already has.
        if (null == basket || CollectionUtils.isEmpty(basket.getFavItems())) {
            return;
        }
        List<MPBasketFavItem> favItems = new ArrayList<>();
        for (MPBasketFavItem favItem : basket.getFavItems()) {
            if (favItem.getCause().getCauseType().equals(ManualFavCause.CAUSE_TYPE)) {
                favItems.add(favItem);
            }
        }
        // The whole list is replaced, so non-manual basket-level items on newBasket are dropped;
        // the list may be empty.
        newBasket.setFavItems(favItems);
    }

  private MPBasketLine findMPBasketLine(MPBasket basket, String lineId) {
    MPBasketLine basketLine = basket.getLineById(lineId);

    if (null == basketLine) {
      throw new IllegalArgumentException("can not find line.");
    }
    return basketLine;
  }

    private MPBasket setLinePrice(MPBasket basket, MPBasketLine mpBasketLine, BigDecimal price) {
        BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
        BasketUtil.setChangePrice(mpBasketLine, price);

        // Returns a new refreshed basket built from a clone of the basket passed in.
        return refresh(basket);
    }

  private MPBasket setLineQuantity(MPBasket basket, MPBasketLine mpBasketLine, BigDecimal quantity) {
    BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
    BasketUtil.setLineQuantity(mpBasketLine, quantity);

    return refresh(basket);
  }

    private MPBasket setLineAmount(MPBasket basket, MPBasketLine mpBasketLine, BigDecimal amount) {
        BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
        BasketUtil.setChangeAmount(mpBasketLine, amount);
        return refresh(basket);
    }

  // key: 租户_门店_日期（以分隔符连接）
  private String joinActivityKey(String tenant, String shop) {
    // The day comes from the system clock, so the same tenant and shop give a new key each
    // calendar day.
    String date = SDF.format(new Date());
    return tenant + DEFAULT_SPLIT_STR + shop + DEFAULT_SPLIT_STR + date;
  }

  // key: 租户_券模板编号（以分隔符连接）
  private String joinCouponTemplateKey(String tenant, String templateId) {
    // For example, tenant t1 and template c9 give t1, then DEFAULT_SPLIT_STR, then c9.
    return tenant + DEFAULT_SPLIT_STR + templateId;
  }

  private void debug(String msg, Object... arguments) {
    // Skips the logging call when debug is off; the arguments are already built by the caller.
    if (LOG.isDebugEnabled())
      LOG.debug(msg, arguments);
  }

}
