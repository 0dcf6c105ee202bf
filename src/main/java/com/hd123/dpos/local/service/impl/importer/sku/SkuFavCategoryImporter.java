/*
 * Importer whose getObject gives a new SkuFavCategory on every call; the remaining steps are
 * inherited from AbstractImporter.
 */
package com.hd123.dpos.local.service.impl.importer.sku;

import com.hd123.dpos.local.entity.SkuFavCategory;
import com.hd123.dpos.local.service.impl.importer.common.AbstractImporter;

import org.springframework.stereotype.Service;

/**
 * 导入门店的 SkuFavCategory 数据
 */
@Service
public class SkuFavCategoryImporter extends AbstractImporter {

  @Override
  protected Object getObject() {
    return new SkuFavCategory();
  }
}
