/*
 * Importer whose getObject returns a new ShopSkuBarcode on each call; the rest of the import comes
 * from AbstractImporter.
 */
package com.hd123.dpos.local.service.impl.importer.sku;

import com.hd123.dpos.local.entity.ShopSkuBarcode;
import com.hd123.dpos.local.service.impl.importer.common.AbstractImporter;

import org.springframework.stereotype.Service;

/**
 * 导入门店的 ShopSkuBarcode 数据
 */
@Service
public class ShopSkuBarCodeImporter extends AbstractImporter {

  @Override
  protected Object getObject() {
    return new ShopSkuBarcode();
  }
}
