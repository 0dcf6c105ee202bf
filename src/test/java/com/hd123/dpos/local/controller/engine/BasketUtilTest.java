/*
 * Tests the BasketUtil rules for manual favs on MPBasket and MPBasketLine. One group checks that a
 * new manual item replaces the old one on a line or basket. Others check that a basket fav is
 * apportioned to lines and that basket favs apply in order on the remaining amount. The rest cover
 * removal by cause type, that clones do not share state, and that a coupon cause survives encode
 * and decode. Lines are built with only a primary price and a quantity, and BasketUtil derives
 * everything else.
 */
package com.hd123.dpos.local.controller.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hd123.dpos.local.controller.sale.BSaleLineFavItem;
import com.hd123.rumba.commons.biz.entity.Nsid;

import java.math.BigDecimal;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules of the basket's manual favs. */
public class BasketUtilTest {

  private static MPBasketLine line(String price, String quantity) {
    MPBasketLine line = new MPBasketLine();
    line.setPrimaryPrice(new BigDecimal(price));
    line.setQuantity(new BigDecimal(quantity));
    return line;
  }

  private static MPBasket basket(MPBasketLine... lines) {
    MPBasket basket = new MPBasket();
    for (MPBasketLine line : lines)
      basket.getLines().add(line);
    return basket;
  }

  /**
   * compareTo ignores scale, so "10" matches 10.00. The actual value is used as the failure
   * message.
   */
  private static void assertDecimal(String expected, BigDecimal actual) {
    assertEquals(0, new BigDecimal(expected).compareTo(actual), String.valueOf(actual));
  }

  @Test
  public void aLineKeepsOneManualItemThatItsPriceFollows() {
    // With 10 × 3 = 30, setting amount 20 replaces the price-8 item. The fav is 30 − 20 = 10 and
    // the price is 20 / 3 = 6.67.
    MPBasketLine line = line("10", "3");
    BasketUtil.setChangePrice(line, new BigDecimal("8"));
    BasketUtil.setChangeAmount(line, new BigDecimal("20"));
    assertEquals(1, line.getFavItems().size());
    assertTrue(line.getFavItems().get(0) instanceof ChangeAmountLineFavItem);
    assertDecimal("10", line.getFavAmount());
    assertDecimal("6.67", line.getPrice());

    // A price of 9 replaces the amount item again. After the quantity changes to 4 and the favs
    // are refreshed, the amount is 9 × 4 = 36 and the fav is 10 × 4 − 36 = 4.
    BasketUtil.setChangePrice(line, new BigDecimal("9"));
    BasketUtil.setLineQuantity(line, new BigDecimal("4"));
    BasketUtil.refreshFavAmount(basket(line));
    assertEquals(1, line.getFavItems().size());
    assertDecimal("4", line.getFavAmount());
    assertDecimal("9", line.getPrice());
    assertDecimal("36", line.getAmount());
  }

  @Test
  public void apportionedSharesAddUpToTheBasketFav() {
    // Three lines of 1 give a total of 3. Receiving 2.90 replaces the earlier 2, leaving one
    // basket fav of 0.10. Each line gets one share that points back to that item's id.
    MPBasket basket = basket(line("1", "1"), line("1", "1"), line("1", "1"));
    BasketUtil.setChangRcvAmount(basket, new BigDecimal("2"), new ManualFavCause());
    BasketUtil.setChangRcvAmount(basket, new BigDecimal("2.90"), new ManualFavCause());
    BasketUtil.refreshFavAmount(basket);
    assertEquals(1, basket.getFavItems().size());
    assertDecimal("0.10", basket.getFavAmount());

    BigDecimal sum = BigDecimal.ZERO;
    for (MPBasketLine line : basket.getLines()) {
      assertEquals(1, line.getApportionedFavItems().size());
      ApportionedFavItem item = line.getApportionedFavItems().get(0);
      assertEquals(basket.getFavItems().get(0).getId(), item.getCause().getMaster());
      sum = sum.add(item.getFavAmount());
    }
    assertDecimal("0.10", sum);
    // The third line gets 0.04 rather than 0.03, so the three shares add up to exactly 0.10.
    assertDecimal("0.04", basket.getLines().get(2).getApportionedFavItems().get(0).getFavAmount());
  }

  @Test
  public void basketFavsApplyInOrderOnWhatIsLeft() {
    // A 0.5 discount on 123.45 leaves 61.725, and erasing at precision -1 brings it down to 60. At
    // -2 the erase replaces the old one, so there are still two items, and the result is 0.
    MPBasket basket = basket(line("123.45", "1"));
    BasketUtil.setChangDiscount(basket, new BigDecimal("0.5"));
    BasketUtil.setChangeEraseOdd(basket, -1);
    BasketUtil.refreshFavAmount(basket);
    assertDecimal("60", basket.getRcvAmount());

    BasketUtil.setChangeEraseOdd(basket, -2);
    BasketUtil.refreshFavAmount(basket);
    assertEquals(2, basket.getFavItems().size());
    assertDecimal("0", basket.getRcvAmount());

    MPBasket increased = basket(line("123.45", "1"));
    // Without any refresh, rounding up at precision 0 gives 124 and at precision 1 gives 123.5.
    BasketUtil.setChangeIncreasedOdd(increased, 0);
    assertDecimal("124", increased.getRcvAmount());
    BasketUtil.setChangeIncreasedOdd(increased, 1);
    assertDecimal("123.5", increased.getRcvAmount());
  }

  @Test
  public void resetRemovesOnlyFavsOfTheGivenCauses() {
    // The line holds a coupon item and a manual price change, and the basket holds a coupon fav
    // and a discount. Resetting the two coupon cause types must remove only the two coupon items.
    MPBasketLine line = line("5", "2");
    UseQfCouponFavCause coupon = new UseQfCouponFavCause();
    coupon.setCoupon(new Nsid("coupon", "c1"));
    FavAmountLineFavItem<MPFavCause> couponItem = new FavAmountLineFavItem<>();
    couponItem.setCause(coupon);
    line.getFavItems().add(couponItem);
    BasketUtil.setChangePrice(line, new BigDecimal("4"));
    MPBasket basket = basket(line);
    FavAmountFavItem basketCoupon = new FavAmountFavItem();
    basketCoupon.setCause(new UseCouponFavCause());
    basket.getFavItems().add(basketCoupon);
    BasketUtil.setChangDiscount(basket, new BigDecimal("0.9"));

    BasketUtil.resetBasketFav(basket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
    assertEquals(1, basket.getFavItems().size());
    assertTrue(basket.getFavItems().get(0) instanceof DiscountFavItem);
    assertEquals(1, line.getFavItems().size());
    assertTrue(line.getFavItems().get(0) instanceof ChangePriceLineFavItem);
  }

  @Test
  public void copiesOwnTheirCausesAndDependencies() throws Exception {
    MPBasket basket = basket(line("1", "1"));
    BasketUtil.setChangeEraseOdd(basket, -1);
    // Changing the precision in the copy must leave the original's -1 unchanged, so the clone
    // carries its own cause. The dependOnLines set below is checked the same way.
    MPBasket copy = basket.clone();
    ((EraseOddFavCause) copy.getFavItems().get(0).getCause()).setPrecision(1);
    assertEquals(-1, ((EraseOddFavCause) basket.getFavItems().get(0).getCause()).getPrecision());

    BSaleLineFavItem item = new BSaleLineFavItem();
    item.getDependOnLines().add("l1");
    BSaleLineFavItem itemCopy = item.clone();
    itemCopy.getDependOnLines().add("l2");
    assertEquals(Set.of("l1"), item.getDependOnLines());
    assertEquals(Set.of("l1", "l2"), itemCopy.getDependOnLines());
  }

  @Test
  public void aCouponCauseDecodesWithItsOrderNumber() {
    UseQfCouponFavCause cause = new UseQfCouponFavCause();
    cause.setCoupon(new Nsid("coupon", "c1"));
    cause.setOrderNumber(7L);
    // An encoded UseQfCouponFavCause decodes as a UseCouponFavCause that keeps its order number
    // and coupon id.
    UseCouponFavCause decoded = (UseCouponFavCause) MPFavCause.decode(cause.encode());
    assertEquals(7L, decoded.getOrderNumber());
    assertEquals("c1", decoded.getCoupon().getId());
  }
}
