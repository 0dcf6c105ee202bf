/*
 * Spring Data repository for shop SKU barcode rows with String ids, plus a bulk delete by shop.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.ShopSkuBarcode;

import org.springframework.data.repository.CrudRepository;

public interface ShopSkuBarcodeDao extends CrudRepository<ShopSkuBarcode, String> {
    public void deleteByShop(String shop);
}
