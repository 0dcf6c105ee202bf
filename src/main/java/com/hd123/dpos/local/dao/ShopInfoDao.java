/*
 * Spring Data repository for per-shop info rows.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.ShopInfo;

import java.util.Date;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ShopInfoDao extends CrudRepository<ShopInfo, Long> {
    /**
     * At most one row can match because the shop column is unique.
     */
    public ShopInfo findByShop(String shop);

    public void deleteByShop(String shop);

    /**
     * Matches only rows entered strictly earlier; a null enterTime never matches.
     */
    public List<ShopInfo> findByEnterTimeBefore(Date enterTime);
}
