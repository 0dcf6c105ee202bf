/*
 * Two JPA specifications over ShopSku. Both require the given shop and ShopSku.STATE_NORMAL, then
 * OR together several ways the input can match. Keyword does substring LIKE matching on code,
 * name, smartCodes and any related ShopSkuBarcode row. Precise does equality matching on code,
 * name and barcode rows only.
 */
package com.hd123.dpos.local.controller.sku;

import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.dpos.local.entity.ShopSkuBarcode;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.springframework.data.jpa.domain.Specification;

public class ShopSkuQuery {

  public static class Keyword implements Specification<ShopSku> {

    private String shop;
    private String code;

    public Keyword(String shop, String code) {
      this.shop = shop;
      // Wraps the input in % for substring matching. Any % or _ the user types is not escaped, so
      // it still acts as a LIKE wildcard.
      this.code = "%" + code + "%";
    }

    @Override
    public Predicate toPredicate(Root<ShopSku> root, CriteriaQuery<?> query,
        CriteriaBuilder criteriaBuilder) {

      Predicate codeLike = criteriaBuilder.like(root.get("code"), this.code);
      Predicate name = criteriaBuilder.like(root.get("name"), this.code);
      Predicate smartCodes = criteriaBuilder.like(root.get("smartCodes"), this.code);
      Predicate state = criteriaBuilder.equal(root.get("state"), ShopSku.STATE_NORMAL);
      Predicate shopEqual = criteriaBuilder.equal(root.get("shop"), shop);

      // A correlated subquery over ShopSkuBarcode rows whose shopSku equals the outer uuid. Using
      // EXISTS instead of a join means a SKU with several matching barcodes appears once, not once
      // per barcode.
      Subquery<String> subquery = query.subquery(String.class);
      Root<ShopSkuBarcode> subRoot = subquery.from(ShopSkuBarcode.class);
      subquery.select(subRoot.get("uuid"));
      subquery.where(criteriaBuilder
          .and(criteriaBuilder.equal(root.get("uuid"), subRoot.get("shopSku")),
              criteriaBuilder.like(subRoot.get("barcode"), this.code)));

      Predicate exists = criteriaBuilder.exists(subquery);

      // The shop and state conditions are ANDed outside the OR, so no match path can return
      // another shop's or a non-normal SKU.
      return criteriaBuilder
          .and(shopEqual, state, criteriaBuilder.or(codeLike, name, exists, smartCodes));
    }
  }

  public static class Precise implements Specification<ShopSku> {

    private String shop;
    private String code;

    public Precise(String shop, String code) {
      this.shop = shop;
      this.code = code;
    }

    @Override
    public Predicate toPredicate(Root<ShopSku> root, CriteriaQuery<?> query,
        CriteriaBuilder criteriaBuilder) {
      Predicate state = criteriaBuilder.equal(root.get("state"), ShopSku.STATE_NORMAL);
      Predicate shopEqual = criteriaBuilder.equal(root.get("shop"), shop);
      Predicate codeEqual = criteriaBuilder.equal(root.get("code"), code);
      // Compares name against the same input, so typing a SKU's full name also finds it.
      // smartCodes is not checked here, unlike in Keyword.
      Predicate name = criteriaBuilder.equal(root.get("name"), code);

      Subquery<String> subquery = query.subquery(String.class);
      Root<ShopSkuBarcode> subRoot = subquery.from(ShopSkuBarcode.class);
      subquery.select(subRoot.get("uuid"));
      subquery.where(criteriaBuilder
          .and(criteriaBuilder.equal(root.get("uuid"), subRoot.get("shopSku")),
              criteriaBuilder.equal(subRoot.get("barcode"), code)));

      Predicate exists = criteriaBuilder.exists(subquery);

      return criteriaBuilder.and(shopEqual, state, criteriaBuilder.or(codeEqual, name, exists));
    }
  }
}
