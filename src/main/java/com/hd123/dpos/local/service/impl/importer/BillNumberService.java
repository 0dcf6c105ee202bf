/*
 * Produces per-shop bill numbers of the form "LC" + prefix + yyMMdd + "-" + counter, reading the
 * last issued number for a shop and namespace from BillNumberDao. generate only computes the next
 * number, while generateWithLock also stores it as the new maximum, so only the latter advances
 * the sequence. Both share buildPrefix and generateNextNumber and wrap any failure in
 * IllegalArgumentException.
 */
package com.hd123.dpos.local.service.impl.importer;

import com.hd123.dpos.local.dao.BillNumberDao;
import com.hd123.dpos.local.entity.BillNumber;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillNumberService {

  @Autowired
  private BillNumberDao numberDao;

  private static final String PREFIX = "LC";// 默认单据编码前缀

  /**
   * Nothing is written here, so repeated calls return the same number until something saves a new
   * maximum.
   */
  public String generate(String shop, String prefix, String namespace) {
    BillNumber billNumber = numberDao.findByShopAndBillType(shop, namespace);
    String maxNumber = null;

    if (billNumber == null) {
      maxNumber = null;
    } else {
      maxNumber = billNumber.getMaxNumber();
    }

    try {
      return generateNextNumber(buildPrefix(prefix), maxNumber);
    } catch (Throwable tb) {
      throw new IllegalArgumentException("failed to generate new fnumber", tb);
    }
  }

  private String buildPrefix(String prefix) {
    if (prefix == null) {
      prefix = "";
    }
    prefix = PREFIX + prefix;
    return prefix;
  }

  /**
   * 生成新编码并保存为当前最大编码
   * <p>
   * 编码样式： {prefix} + {yyMMdd} + "-" + {nodeNumber(3位)}
   * 
   * @param namespace
   *          编码空间，一般是单据类型
   * @param prefix
   *          前缀，不包括默认"LC"
   * @return 编码
   */
  public String generateWithLock(String shop, String prefix, String namespace) {
    BillNumber billNumber = numberDao.findByShopAndBillType(shop, namespace);
    String maxNumber = null;
    if (billNumber == null) {
      maxNumber = null;
    } else {
      maxNumber = billNumber.getMaxNumber();
    }

    try {
      String newNumber = generateNextNumber(buildPrefix(prefix), maxNumber);
      // A blank maximum saves a new BillNumber; otherwise the fetched row is updated with the new
      // number.
      if (StringUtils.isBlank(maxNumber)) {
        numberDao.save(new BillNumber(shop, newNumber, namespace));
      } else {
        billNumber.setMaxNumber(newNumber);
        numberDao.save(billNumber);
      }
      return newNumber;
    } catch (Throwable tb) {
      throw new IllegalArgumentException("failed to generate new fnumber", tb);
    }
  }

  private String generateNextNumber(String prefix, String maxNumber) {
    String todayString = DateFormatUtils.format(new Date(), "yyMMdd");

    String newNumber;
    if (StringUtils.isBlank(maxNumber)) {
      newNumber = todayString + "-001";
    } else {
      // Strips the full prefix by its length, so the stored number must have been built with the
      // same prefix for the date part to line up.
      maxNumber = maxNumber.substring(prefix.length());

      String[] numberSplits = maxNumber.split("-");
      String dateString = numberSplits[0];
      // A number from an earlier day restarts the counter at 001.
      if (dateString.equals(todayString)) {
        String numString = numberSplits[1];
        String added = String.valueOf(Integer.parseInt(numString) + 1);

        // Keeps the old width by reusing leading characters: with numString "009", added is "10",
        // so one leading "0" is kept, giving "010"; with "999", added is "1000" and no character
        // is kept, so the counter grows to four digits.
        newNumber = dateString
            + "-"
            + numString.subSequence(0, numString.length()
                - Math.min(numString.length(), added.length())) + added;

      } else {
        newNumber = todayString + "-001";
      }
    }

    return prefix + newNumber;
  }
}
