/*
 * Maps a barcode row that ties one barcode string to a shop SKU within one shop, as a JPA entity
 * with plain getters and setters. Unlike the entities built on StandardEntity, it keeps its own
 * uuid and creator fields and has no version or last-modifier fields.
 */
package com.hd123.dpos.local.entity;

import java.util.Date;

import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 商品条码表
 */
@Entity
@Table(uniqueConstraints = { @UniqueConstraint(name = "uk_1", columnNames = { "shopsku", "barcode", "shop" }) })
public class ShopSkuBarcode {
  @Id
  private String uuid;
  private Date created;
  private String creatorNS;
  private String creatorId;
  private String creatorName;
  private String shop;// 门店UUID
  // Required link, so a row cannot be persisted without a ShopSku; NO_CONSTRAINT stops schema
  // generation from adding a database foreign key on the shopSku column, so the database itself
  // does not check that the SKU exists.
  @ManyToOne(optional = false)
  @JoinColumn(name = "shopSku", foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT, name = "none"))
  private ShopSku shopSku;
  // Unique only together with shopSku and shop (constraint uk_1), so the same barcode may appear
  // once per SKU per shop.
  private String barcode;

  public String getUuid() {
    return uuid;
  }

  public Date getCreated() {
    return created;
  }

  public String getCreatorNS() {
    return creatorNS;
  }

  public String getCreatorId() {
    return creatorId;
  }

  public String getCreatorName() {
    return creatorName;
  }

  public String getShop() {
    return shop;
  }

  public ShopSku getShopSku() {
    return shopSku;
  }

  public String getBarcode() {
    return barcode;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public void setCreatorNS(String creatorNS) {
    this.creatorNS = creatorNS;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  public void setCreatorName(String creatorName) {
    this.creatorName = creatorName;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public void setShopSku(ShopSku shopSku) {
    this.shopSku = shopSku;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }
}
