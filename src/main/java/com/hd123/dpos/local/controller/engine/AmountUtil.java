package com.hd123.dpos.local.controller.engine;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AmountUtil {

  /**
   * 计算改价引起的单行优惠额度
   *
   * @param primaryPrice
   *          原始价格
   * @param quantity
   *          数量
   * @param price
   *          变价后的价格
   * @return 优惠额度=(原始价格-变价后的价格)*数量
   */
  public static BigDecimal getFavAmountForChangePrice(BigDecimal primaryPrice, BigDecimal quantity,
      BigDecimal price) {
    return primaryPrice.subtract(price).multiply(quantity);
  }

  /**
   * 计算强制改小计变化的优惠额度
   *
   * @param primaryPrice
   *          原币单价
   * @param quantity
   *          数量
   * @param amount
   *          小计
   * @return 优惠额度=原币单价*数量-小计
   */
  public static BigDecimal getFavAmountChangeAmount(BigDecimal primaryPrice, BigDecimal quantity,
      BigDecimal amount) {
    BigDecimal orgAmount = BigDecimals.roundAmount(primaryPrice.multiply(quantity));
    return orgAmount.subtract(amount);
  }

  /**
   * 计算基于原始总金额的整笔交易折扣对应的优惠额度
   *
   * @param totalAmount
   *          总金额
   * @param discount
   *          整笔交易当前折扣
   * @return 优惠额度
   */
  public static BigDecimal getFavAmountForDiscount(BigDecimal totalAmount, BigDecimal discount) {
    // 总金额*(1-discount) = 总金额 - 总金额*discount
    return totalAmount.subtract(totalAmount.multiply(discount).setScale(2, BigDecimal.ROUND_HALF_UP));
  }

  /**
   * 计算修改应收金额引起的优惠额度变化
   *
   * @param orgRcvAmount
   *          原始应收
   * @param curRcvAmount
   *          改后应收
   * @return 优惠额度=原始应收-改后应收
   */
  public static BigDecimal getFavAmountForChangeRcvAmount(BigDecimal orgRcvAmount, BigDecimal curRcvAmount) {
    return orgRcvAmount.subtract(curRcvAmount);
  }

  /**
   * 抹零，格式化金额
   *
   * @param rcvAmount
   *          原始应收
   * @param precision
   *          取舍位置，1:角，0:整元，-1:十元，-2:百元
   */
  public static BigDecimal getRcvAmountAfterEraseOdd(BigDecimal rcvAmount, int precision) {
    if (1 == precision) {
      rcvAmount = rcvAmount.setScale(1, RoundingMode.DOWN);
    } else if (0 == precision) {
      rcvAmount = rcvAmount.setScale(0, RoundingMode.DOWN);
    }else if(-1==precision){
        rcvAmount = rcvAmount.setScale(-1, RoundingMode.DOWN);
    }else if(-2==precision){
        rcvAmount = rcvAmount.setScale(-2, RoundingMode.DOWN);
    }
    return rcvAmount;
  }

  /**
   * 进位，格式化金额
   *
   * @param rcvAmount    原始应收
   * @param precision    取舍位置    1角，0整元
   */
  public static BigDecimal getRcvAmountAfterIncreasedOdd(BigDecimal rcvAmount, int precision) {
    if (1 == precision) {
      rcvAmount = rcvAmount.setScale(1, RoundingMode.UP);
    } else if (0 == precision) {
      rcvAmount = rcvAmount.setScale(0, RoundingMode.UP);
    }
    return rcvAmount;
  }
}
