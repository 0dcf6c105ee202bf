/*
 * Converts a ShopSku entity into a BShopSku. It first calls inject for the standard entity fields,
 * then copies the remaining fields one by one. It also derives the barcode list, packaging type,
 * scope and profit figures. The controller uses it directly for one entity, or through
 * ConverterUtil.convert for lists.
 */
package com.hd123.dpos.local.controller.sku;

import com.hd123.dpos.local.controller.commons.StandardEntityToB;
import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ShopSkuToB extends StandardEntityToB<ShopSku, BShopSku>
    implements Converter<ShopSku, BShopSku> {

  @Override
  public BShopSku convert(ShopSku source) throws ConversionException {

    // Null input yields null rather than an empty BShopSku.
    if (source == null) {
      return null;
    }

    BShopSku target = new BShopSku();
    this.inject(source, target);

    target.setBarcode(source.getBarcode());
    // Splits a comma-separated string without trimming, so "a, b" becomes "a" and " b".
    // Arrays.asList gives a fixed-size list, so adding to it throws UnsupportedOperationException.
    if(StringUtils.isNotBlank(source.getBarcodes())){
      target.setBarcodes(Arrays.asList(source.getBarcodes().split(",")));
    }
    target.setMultipack(source.getMultipack());
    target.setMunit(source.getMunit());
    target.setName(source.getName());
    target.setShortName(source.getShortName());
    target.setQpcText(source.getQpcText());

    target.setShop(source.getShop());
    target.setCode(source.getCode());
    target.setSmartCodes(source.getSmartCodes());
    target.setState(source.getState());

    target.setSalePrice(source.getSalePrice());
    target.setMemberPrice(source.getMemberPrice());
    target.setLastInPrice(source.getLastInPrice());
    target.setPlatformSku(source.getPlatformSku());

    target.setRemark(source.getRemark());

    target.setCostPrice(source.getCostPrice());

    target.setWeighed(source.getType() == ShopSku.WEIGHTED_SKU);
    target.setWeighingCode(source.getWeighingCode());

    target.setAutoRpl(source.getAutoRpl());
    target.setRplSuggestDay(source.getRplSuggestDay());
    target.setRplSuggestNum(source.getRplSuggestNum());
    target.setPrintTag(source.getPrintTag());
    //包装信息
    target.setSpec(source.getSpec());
    target.setQpcSku(source.getQpcSku());
    target.setQpc(source.getQpc());
    target.setTbAdvised(source.getTbAdvised());
    target.setShelfNum(source.getShelfNum());
    // The base pack is checked first, so an entity that reports both base and big is typed as
    // base.
    if (source.beBasePackSku()) {
      target.setQpcType(BShopSku.QPC_TYPE_BASE);
      target.setBasicQpcSku(true);
    } else if (source.beBigPackSku()) {
      target.setQpcType(BShopSku.QPC_TYPE_BIG);
    }
    // Only merchant SKUs get merchant, the flag and service-provider scope; all others keep the
    // shop scope default, even when platformSku is set.
    if (source.beMerchantSku()) {
      target.setMerchantSku(true);
      target.setMerchant(source.getMerchant());
      target.setSkuScope(BShopSku.SERVICE_PROVIDER_SKU_SCOPE);
    }
    //补货建议
    target.setRplMode(source.getRplMode());
    target.setRplSuggestInv(source.getRplSuggestInv());
    target.setRplSuggestInvDay(source.getRplSuggestInvDay());
    target.setRplSuggestInvNum(source.getRplSuggestInvNum());
    target.setRplSku(source.getRplSku());

    // 农产品
    target.setGrade(source.getGrade());
    target.setProducingArea(source.getProducingArea());

    target.setDefaultInPrice(source.getDefaultInPrice());

    target.setType(source.getType());

    BigDecimal profitRate = BigDecimal.ZERO;
    // A zero sale price skips the division, which would otherwise throw ArithmeticException, and
    // leaves the rate at zero. Sale 10 and cost 8 give 2 / 10 = 0.2000, then 20.0000.
    if (BigDecimal.ZERO.compareTo( source.getSalePrice()) != 0) {
      profitRate = source.getSalePrice().subtract(source.getCostPrice())
          .divide(source.getSalePrice(), 4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
    }
    target.setProfitRate(profitRate);
    // Computed without the zero guard. A sale price of 0 and cost of 3 give a profit of -3 with a
    // profit rate of 0.
    target.setProfit(source.getSalePrice().subtract(source.getCostPrice()));

    return target;
  }
}
