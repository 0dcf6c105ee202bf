/*
 * REST endpoints under a per-shop path that return a shop's favorite SKUs. getByShop loads the
 * shop's categories with the default first, plus the favorites of that first category.
 * getByCategory loads a single named category. Both resolve the favorites' shop SKUs in one query
 * through buildConverter and flatten each favorite into a BSkuFavorite. Both responses also carry
 * a fixed limit of 200 and the shop's total favorite count as extra fields, and the class-level
 * @Transactional runs the public methods within a Spring transaction.
 */
package com.hd123.dpos.local.controller.favorite;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.controller.sku.BShopSku;
import com.hd123.dpos.local.controller.sku.ShopSkuToB;
import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.dao.SkuFavCategoryDao;
import com.hd123.dpos.local.dao.SkuFavoriteDao;
import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.dpos.local.entity.SkuFavCategory;
import com.hd123.dpos.local.entity.SkuFavorite;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.util.converter.ArrayListConverter;
import com.hd123.rumba.commons.util.converter.ConverterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("{shop}/skuFavorite")
@Transactional
public class ShopSkuFavoriteController {

	@Autowired
	private SkuFavCategoryDao skuFavCategoryDao;
	@Autowired
	private SkuFavoriteDao skuFavoriteDao;
	@Autowired
	private ShopSkuDao shopSkuDao;

	/**
	 * 根据门店编码得到商品收藏列表
	 * 
	 * @param shop
	 * @return
	 * @throws DposException
	 */
	@RequestMapping(value = "get/byShop", method = RequestMethod.GET)
	public ExtResponse<BSkuFavList> getByShop(@PathVariable("shop") String shop) throws DposException {
		ExtResponse<BSkuFavList> ret = new ExtResponse<BSkuFavList>();
		// Never empty, because the helper always puts the default category first and adds it when
		// the shop has none stored.
		List<SkuFavCategory> skuFavCategoryList = getFavCategoryByShop(shop);
		List<SkuFavorite> skuFavoriteList = new ArrayList<>();
		List<BSkuFavorite> bSkuFavoriteList = new ArrayList<>();
		if (!skuFavCategoryList.isEmpty()) {
			// The first entry is the default category, so this endpoint returns only the default
			// category's favorites; other categories need getByCategory.
			String categoryName = skuFavCategoryList.get(0).getCategoryName();
			Map<String, List<SkuFavorite>> map = getByCatagoryName(shop, categoryName);
			// An empty map means the category has no favorites, and the response list then stays
			// empty rather than null.
			if (map.get(categoryName) != null) {
				skuFavoriteList = map.get(categoryName);
				bSkuFavoriteList = ArrayListConverter.newConverter(buildConverter(shop, skuFavoriteList))
						.convert(skuFavoriteList);
			}
		}
		// totalCount covers the shop's favorites across all categories, not just the returned
		// ones, and both values are sent as strings.
		Map<String, String> limitMap = new HashMap<>();
		limitMap.put("favProdLimit", String.valueOf(200));
		limitMap.put("totalCount", String.valueOf(skuFavoriteDao.countByShop(shop)));
		ret.setFields(limitMap);

		List<BSkuFavCategory> skuFavCategoryFinalList = ArrayListConverter.newConverter(new SkuFavCategoryToB())
				.convert(skuFavCategoryList);
		BSkuFavList result = new BSkuFavList();
		result.setSkufavcategory(skuFavCategoryFinalList);
		result.setSkufavoriteList(bSkuFavoriteList);
		ret.setData(result);
		return ret;
	}

	/**
	 * 根据分类名称得到收藏列表
	 * 
	 * @param shop
	 * @param category
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws DposException
	 */
	@ResponseBody
	@RequestMapping(value = "get/byCategory", method = RequestMethod.GET)
	public ExtResponse<List<BSkuFavorite>> getByCategory(@PathVariable("shop") String shop,
			@RequestParam(value = "category") String category, @RequestParam(value = "sort", required = false) String sort)
			throws JsonParseException, JsonMappingException, IOException, DposException {
		ExtResponse<List<BSkuFavorite>> ret = new ExtResponse<List<BSkuFavorite>>();
		List<SkuFavorite> favorites = skuFavoriteDao.findByShopAndCategoryNameOrderBySkuIndexAsc(shop, category);
		Map<String, String> limitMap = new HashMap<>();
		limitMap.put("favProdLimit", String.valueOf(200));
		limitMap.put("totalCount", String.valueOf(skuFavoriteDao.countByShop(shop)));
		ret.setFields(limitMap);

		// The converter is built from these same favorites, so every SKU it needs is already in
		// its map.
		List<BSkuFavorite> result = ArrayListConverter.newConverter(buildConverter(shop, favorites)).convert(favorites);
		ret.setData(result);
		return ret;
	}

	/** 根据门店查收藏夹类型 */
	@SuppressWarnings("unchecked")
	private List<SkuFavCategory> getFavCategoryByShop(String shop) {
		List<SkuFavCategory> records = skuFavCategoryDao.findByShopOrderByCreatedAsc(shop);
		List<SkuFavCategory> ret = new ArrayList<>();
		// Whether the stored default is found depends on how SkuFavCategory's equality compares it
		// with the value getDefault returns.
		if (records.contains(SkuFavCategory.getDefault(shop))) {
			int indexOf = records.indexOf(SkuFavCategory.getDefault(shop));
			SkuFavCategory skuFavCategory = records.get(indexOf);
			// Removing the stored default before addAll keeps it from appearing twice, and the
			// rest keep their creation order.
			records.remove(skuFavCategory);
			ret.add(skuFavCategory);
			ret.addAll(records);
			return ret;
		}
		// No default is stored, so one is prepended and the result always has at least one entry.
		ret.add(SkuFavCategory.getDefault(shop));
		ret.addAll(records);
		return ret;
	}

	/**
	 * Returns one category's favorites keyed by category name, or an empty map when there are
	 * none. Each favorite puts the whole list under its own category name.
	 */
	public Map<String, List<SkuFavorite>> getByCatagoryName(String shop, String name) {
		List<SkuFavorite> favorites = skuFavoriteDao.findByShopAndCategoryNameOrderBySkuIndexAsc(shop, name);
		if (favorites.isEmpty()) {
			return Collections.emptyMap();
		}

		Map<String, List<SkuFavorite>> result = new HashMap<>();

		for (SkuFavorite favorite : favorites) {
			result.put(favorite.getCategoryName(), favorites);
		}

		return result;
	}

	/**
	 * Loads the shop SKUs once for the whole list, so converting does no query per favorite.
	 */
	private SkuFavoriteToB buildConverter(String shop, List<SkuFavorite> skuFavoriteList) {
		Map<String, BShopSku> shopSkuMap = getShopSkuMapByFavorites(shop, skuFavoriteList);
		SkuFavoriteToB converter = new SkuFavoriteToB();
		converter.setShopSkus(shopSkuMap);
		return converter;
	}

	@SuppressWarnings("unchecked")
	private Map<String, BShopSku> getShopSkuMapByFavorites(String shop, List<SkuFavorite> favorites) {
		if (favorites.isEmpty()) {
			return Collections.emptyMap();
		}

		List<String> shopSkuIds = new ArrayList<String>();
		for (SkuFavorite favorite : favorites) {
			shopSkuIds.add(favorite.getShopSku());
		}

		// SKUs not found for this shop are absent from the map, and their favorites convert
		// without SKU details.
		List<ShopSku> shopSkus = shopSkuDao.findByShopAndUuidIn(shop, shopSkuIds);
		List<BShopSku> bShopSkus = ConverterUtil.convert(shopSkus, new ShopSkuToB());
		Map<String, BShopSku> shopSkuMap = new HashMap<String, BShopSku>();
		for (BShopSku bShopSku : bShopSkus) {
			// Keyed by the converted SKU's id, which SkuFavoriteToB looks up with each favorite's
			// shopSku value. A duplicate id keeps the last SKU.
			shopSkuMap.put(bShopSku.getId(), bShopSku);
		}

		return shopSkuMap;
	}
}
