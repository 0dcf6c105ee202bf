/*
 * Converts a stored favorite category into its response form. Inherited inject copies the common
 * entity fields, then shop and category name are copied. A null source returns null.
 */
package com.hd123.dpos.local.controller.favorite;

import com.hd123.dpos.local.controller.commons.StandardEntityToB;
import com.hd123.dpos.local.entity.SkuFavCategory;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

public class SkuFavCategoryToB extends StandardEntityToB<SkuFavCategory, BSkuFavCategory>
		implements Converter<SkuFavCategory, BSkuFavCategory> {

	@Override
	public BSkuFavCategory convert(SkuFavCategory source) throws ConversionException {
		if (source == null) {
			return null;
		}

		BSkuFavCategory target = new BSkuFavCategory();
		inject(source, target);
		target.setShop(source.getShop());
		target.setCategoryName(source.getCategoryName());
		return target;
	}
}
