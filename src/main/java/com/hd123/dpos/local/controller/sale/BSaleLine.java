/*
 * Holds one goods line of a local sale: product, prices, quantity, amount, guide details and
 * line-level favour items, plus flags for custom, weighed or repriced goods. clone produces an
 * independent copy with its own sku holder and cloned favour items. b2MPBasketLine maps the line's
 * id, quantity, product and prices into the engine's MPBasketLine.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BEntity;
import com.hd123.dpos.local.controller.commons.BUcn;
import com.hd123.dpos.local.controller.engine.MPBasketLine;
import com.hd123.rumba.commons.util.converter.ConversionException;
import com.hd123.rumba.commons.util.converter.Converter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * 本地销售单商品行
 * 
 *
 */
public class BSaleLine extends BEntity implements Cloneable {
  private static final long serialVersionUID = 2368060139177514760L;

  private int line;// 商品行次
  private BUcn sku;// 商品
  /**
   * Deprecated twin of platformSku; clone copies both separately, and nothing here keeps one in
   * step with the other.
   */
  @Deprecated
  private String platfromSku;// 商品条码
  private String platformSku;// 商品条码
  private BigDecimal price;// 商品价格
  private BigDecimal salePrice; // 商品售价
  private BigDecimal costPrice; // 商品进价
  private BigDecimal qty;// 商品数量
  private BigDecimal amount;// 商品金额
  private String skuMunit;// 商品计量单位
  private boolean newSku;// 是否自定义商品
  private boolean deletable; // 自定义可删除商品
  private String guide;// 导购
  private String guideName;// 导购姓名
  private String guideCode;
  /**
   * Final, so the list instance is fixed: setSaleLineFavItems refills it, and clone fills the
   * copy's own instance.
   */
  private final List<BSaleLineFavItem> saleLineFavItems = new ArrayList<>();
  private boolean favChanged = false;// 商品是否优惠
  private BigDecimal memberPrice; // 会员价
  private boolean editPrice;
  private boolean weighed;
  private String categoryName; // 类目名
  private boolean updatePrice; // 改过价格
  /**
   * Boolean.FALSE is unboxed to false, so this default matches the other boolean flags.
   */
  private boolean printTag = Boolean.FALSE;

  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }

  public BUcn getSku() {
    return sku;
  }

  public void setSku(BUcn sku) {
    this.sku = sku;
  }

  @Deprecated
  public String getPlatfromSku() {
    return platfromSku;
  }

  @Deprecated
  public void setPlatfromSku(String platfromSku) {
    this.platfromSku = platfromSku;
  }

  public String getPlatformSku() {
    return platformSku;
  }

  public void setPlatformSku(String platformSku) {
    this.platformSku = platformSku;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public BigDecimal getSalePrice() {
    return salePrice;
  }

  public void setSalePrice(BigDecimal salePrice) {
    this.salePrice = salePrice;
  }

  public BigDecimal getCostPrice() {
    return costPrice;
  }

  public void setCostPrice(BigDecimal costPrice) {
    this.costPrice = costPrice;
  }

  public BigDecimal getQty() {
    return qty;
  }

  public void setQty(BigDecimal qty) {
    this.qty = qty;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }

  public String getSkuMunit() {
    return skuMunit;
  }

  public void setSkuMunit(String skuMunit) {
    this.skuMunit = skuMunit;
  }

  public boolean isDeletable() {
    return deletable;
  }

  public void setDeletable(boolean deletable) {
    this.deletable = deletable;
  }

  public boolean isNewSku() {
    return newSku;
  }

  public void setNewSku(boolean newSku) {
    this.newSku = newSku;
  }

  public String getGuide() {
    return guide;
  }

  public void setGuide(String guide) {
    this.guide = guide;
  }

  public String getGuideName() {
    return guideName;
  }

  public void setGuideName(String guideName) {
    this.guideName = guideName;
  }

  public String getGuideCode() {
    return guideCode;
  }

  public void setGuideCode(String guideCode) {
    this.guideCode = guideCode;
  }

  public List<BSaleLineFavItem> getSaleLineFavItems() {
    return saleLineFavItems;
  }

  /**
   * Clears and then copies, so null or empty input leaves an empty list, and later changes to the
   * argument list do not affect this line.
   */
  public void setSaleLineFavItems(List<BSaleLineFavItem> saleLineFavItems) {
    this.saleLineFavItems.clear();
    if (CollectionUtils.isNotEmpty(saleLineFavItems)) {
      this.saleLineFavItems.addAll(saleLineFavItems);
    }
  }

  public boolean isFavChanged() {
    return favChanged;
  }

  public void setFavChanged(boolean favChanged) {
    this.favChanged = favChanged;
  }

  public BigDecimal getMemberPrice() {
    return memberPrice;
  }

  public void setMemberPrice(BigDecimal memberPrice) {
    this.memberPrice = memberPrice;
  }

  public boolean isEditPrice() {
    return editPrice;
  }

  public void setEditPrice(boolean editPrice) {
    this.editPrice = editPrice;
  }

  public boolean isWeighed() {
    return weighed;
  }

  public void setWeighed(boolean weighed) {
    this.weighed = weighed;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public boolean isUpdatePrice() {
    return updatePrice;
  }

  public void setUpdatePrice(boolean updatePrice) {
    this.updatePrice = updatePrice;
  }

  @Override
  public BSaleLine clone() throws CloneNotSupportedException {
    BSaleLine bSaleLine = new BSaleLine();
    bSaleLine.setId(super.getId());
    bSaleLine.line = line;
    // The copy gets a new BUcn carrying only id, name, code and newUcn, so editing the copy's sku
    // does not touch this line's sku; a null sku stays null.
    if(null != sku) {
      BUcn skuCopy = new BUcn();
      skuCopy.setId(sku.getId());
      skuCopy.setName(sku.getName());
      skuCopy.setCode(sku.getCode());
      skuCopy.setNewUcn(sku.isNewUcn());
      bSaleLine.setSku(skuCopy);
    }
    bSaleLine.platfromSku = platfromSku;
    bSaleLine.platformSku = platformSku;
    // BigDecimal values are immutable, so sharing the references keeps the copy independent.
    bSaleLine.price = price;
    bSaleLine.salePrice = salePrice;
    bSaleLine.costPrice = costPrice;
    bSaleLine.qty = qty;
    bSaleLine.amount = amount;
    bSaleLine.skuMunit = skuMunit;
    bSaleLine.newSku = newSku;
    bSaleLine.deletable = deletable;
    bSaleLine.guide = guide;
    bSaleLine.guideName = guideName;
    bSaleLine.guideCode = guideCode;
    bSaleLine.favChanged = favChanged;
    bSaleLine.memberPrice = memberPrice;
    bSaleLine.editPrice = editPrice;
    bSaleLine.weighed = weighed;
    bSaleLine.categoryName = categoryName;
    bSaleLine.updatePrice = updatePrice;
    bSaleLine.printTag = printTag;
    bSaleLine.saleLineFavItems.clear();
    // Each favour item is cloned and null entries stay null, so the copy keeps the same size and
    // order as the original list.
    for (BSaleLineFavItem saleLineFavItem : saleLineFavItems) {
      bSaleLine.saleLineFavItems.add(saleLineFavItem == null ? null : saleLineFavItem.clone());
    }
    return bSaleLine;
  }

  public boolean isPrintTag() {
    return printTag;
  }
  public void setPrintTag(boolean printTag) {
    this.printTag = printTag;
  }

  /**
   * BSaleLine 转换成 MPBasketLine
   */
  public static Converter<BSaleLine, MPBasketLine> b2MPBasketLine =  new Converter<BSaleLine, MPBasketLine>() {
    @Override
    public MPBasketLine convert(BSaleLine source) throws ConversionException {
      // sku must be non-null because its id is read. Only id, quantity, product id, the two prices
      // and the line number are passed on: salePrice 10 and price 8 become primaryPrice 10 and
      // price 8. Amount and favour items are not passed, and changed always starts false.
      MPBasketLine line = new MPBasketLine();
      line.setId(source.getId());
      line.setChanged(false);
      line.setQuantity(source.getQty());
      line.setProduct(source.getSku().getId());
      line.setPrimaryPrice(source.getSalePrice());
      line.setPrice(source.getPrice());
      line.setOriginLine(source.getLine());
      return line;
    }
  };

}
