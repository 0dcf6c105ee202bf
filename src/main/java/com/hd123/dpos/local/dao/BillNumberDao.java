/*
 * Spring Data repository that finds or deletes the BillNumber rows of a shop, looked up by shop
 * and bill type.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.BillNumber;

import org.springframework.data.repository.CrudRepository;

public interface BillNumberDao extends CrudRepository<BillNumber, Long> {
    public BillNumber findByShopAndBillType(String shop, String billType);

    public void deleteByShop(String shop);
}
