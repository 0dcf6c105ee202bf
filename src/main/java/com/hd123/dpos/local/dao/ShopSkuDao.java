/*
 * Spring Data repository for ShopSku rows that can also run JPA Specification queries through
 * JpaSpecificationExecutor for filters built at run time.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.ShopSku;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ShopSkuDao extends CrudRepository<ShopSku, String>, JpaSpecificationExecutor<ShopSku> {

    /**
     * Matches the inherited uuid property against the collection, limited to the one shop.
     */
    public List<ShopSku> findByShopAndUuidIn(String shop, Collection<String> uuids);

    public void deleteByShop(String shop);
}
