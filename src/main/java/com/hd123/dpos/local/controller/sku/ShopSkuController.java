/*
 * REST endpoints, scoped by a shop path segment, that look SKUs up by keyword, by exact value or
 * by id. The two list queries pass a ShopSkuQuery specification to ShopSkuDao and convert the
 * results with ShopSkuToB. getSkuSimple loads one entity by id, checks its shop and state, then
 * adds the favourite group name from SkuFavoriteDao. Every response is an ExtResponse built with
 * true, and failures are thrown as DposException. The class-level @Transactional runs each request
 * in a transaction.
 */
package com.hd123.dpos.local.controller.sku;

import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.dao.SkuFavoriteDao;
import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.dpos.local.entity.SkuFavorite;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.lang.Assert;
import com.hd123.rumba.commons.util.converter.ConverterUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "{shop}/shopSkuService")
@Transactional
public class ShopSkuController {

  @Autowired
  private ShopSkuDao shopSkuDao;
  @Autowired
  private SkuFavoriteDao skuFavoriteDao;

  /**
   * Substring search limited to the first page of size limit, via PageRequest.of(0, limit). A
   * limit below one makes PageRequest.of throw IllegalArgumentException.
   */
  @RequestMapping(value = "v2/query/match", method = RequestMethod.GET)
  public ExtResponse<List<BShopSku>> queryMatch(@PathVariable("shop") String shop,
      @RequestParam("code") String code, @RequestParam("limit") int limit) {
    Assert.assertArgumentNotNull(shop, "shop");

    ExtResponse<List<BShopSku>> ret = new ExtResponse<>(true);
    // A blank code returns an empty list before querying. Otherwise an empty code would become the
    // pattern "%%" and match every normal SKU of the shop.
    if (StringUtils.isBlank(code)) {
      ret.setData(Collections.emptyList());
      return ret;
    }

    Page<ShopSku> all =
        shopSkuDao.findAll(new ShopSkuQuery.Keyword(shop, code), PageRequest.of(0, limit));

    List<ShopSku> shopSkuList = all.getContent();

    List<BShopSku> bShopSkus = ConverterUtil.convert(shopSkuList, new ShopSkuToB());
    ret.setData(bShopSkus);
    return ret;
  }

  /**
   * Exact match with no paging, so every matching SKU is returned.
   */
  @RequestMapping(value = "v2/query/precise", method = RequestMethod.GET)
  public ExtResponse<List<BShopSku>> queryPrecise(@PathVariable("shop") String shop,
      @RequestParam("code") String code) {
    Assert.assertArgumentNotNull(shop, "shop");

    ExtResponse<List<BShopSku>> ret = new ExtResponse<>(true);
    if (StringUtils.isBlank(code)) {
      ret.setData(Collections.emptyList());
      return ret;
    }

    List<ShopSku> shopSkuList = shopSkuDao.findAll(new ShopSkuQuery.Precise(shop, code));

    List<BShopSku> bShopSkus = ConverterUtil.convert(shopSkuList, new ShopSkuToB());
    ret.setData(bShopSkus);
    return ret;
  }

  @RequestMapping(value = "getSkuSimple", method = RequestMethod.GET)
  public ExtResponse<BShopSku> getSkuSimple(@PathVariable("shop") String shop,
      @RequestParam("uuid") String uuid,
      @RequestParam(value = "fetch_parts", required = false) String fetchParts)
      throws DposException {
    Assert.assertArgumentNotNull(shop, "shop");
    Assert.assertArgumentNotNull(uuid, "uuid");

    ExtResponse<BShopSku> response = new ExtResponse<>(true);

    Optional<ShopSku> byId = shopSkuDao.findById(uuid);
    // An id that belongs to another shop gets the same not-found error as an id that does not
    // exist.
    if (!byId.isPresent() || !shop.equals(byId.get().getShop())) {
      throw new DposException("商品不存在");
    }
    ShopSku shopSku = byId.get();
    if (shopSku.getState().equals(ShopSku.STATE_DELETED)) {
      throw new DposException("商品已被删除");
    }

    // Conversion happens after both checks, so deleted or foreign SKUs never reach ShopSkuToB
    // here.
    BShopSku bShopSku = new ShopSkuToB().convert(shopSku);

    bShopSku.setFavGroup(getFavCategoryName(bShopSku.getShop(), bShopSku.getId()));

    response.setData(bShopSku);
    return response;
  }

  /**
   * Returns null when the SKU has no favourite record for this shop, which leaves favGroup null in
   * the response.
   */
  private String getFavCategoryName(String shop, String shopsku) {
    SkuFavorite skuFavorite = skuFavoriteDao.findByShopAndShopSku(shop, shopsku);

    if (skuFavorite == null) {
      return null;
    }

    return skuFavorite.getCategoryName();
  }

}
