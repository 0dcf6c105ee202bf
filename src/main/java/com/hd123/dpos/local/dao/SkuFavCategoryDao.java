/*
 * Spring Data repository for a shop's favorite categories.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.SkuFavCategory;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface SkuFavCategoryDao extends CrudRepository<SkuFavCategory, String> {
    /**
     * Returns the shop's categories oldest first, ordered by the created property.
     */
    public List<SkuFavCategory> findByShopOrderByCreatedAsc(String shop);

    public void deleteByShop(String shop);
}
