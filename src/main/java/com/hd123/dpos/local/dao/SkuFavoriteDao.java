/*
 * Spring Data repository for favorite SKUs, grouped by shop and category name.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.SkuFavorite;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface SkuFavoriteDao extends CrudRepository<SkuFavorite, String>{
    /**
     * Results come back in ascending skuIndex order.
     */
    public List<SkuFavorite> findByShopAndCategoryNameOrderBySkuIndexAsc(String shop, String categoryName);

    /**
     * Filters on the shopSku property with a uuid string; returns null when nothing matches.
     */
    public SkuFavorite findByShopAndShopSku(String shop, String shopSkuUuid);

    /**
     * Counts every favorite of the shop across all categories.
     */
    public long countByShop(String shop);

    public void deleteByShop(String shop);
}
