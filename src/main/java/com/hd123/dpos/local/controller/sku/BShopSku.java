/*
 * Carries one shop SKU to the client: identity, prices, stock, replenishment advice, packaging,
 * scope and flags. ShopSkuToB fills it from the ShopSku entity, and the controller returns it
 * inside ExtResponse. The int constants are the codes used by skuScope and qpcType. qpcList nests
 * further BShopSku objects, so packaging variants use the same shape as the SKU itself. Most
 * members are plain accessors with no checks, so any value, including null for object fields,
 * passes through unchanged.
 */
package com.hd123.dpos.local.controller.sku;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * B-商品
 * 
 */
public class BShopSku extends BSku {
  /**
   * Pins the serialization version id for this subclass, separate from the one declared in BSku.
   */
  private static final long serialVersionUID = -6313088917429664766L;

  public static final String PART_UN_COMPLATE_SKU_COUNT = "unComplateSkuCount";

  /** 商品范围-门店商品-即门店创建的商品 */
  public static final int SHOP_SKU_SCOPE = 0;
  /** 商品范围-平台商品 */
  public static final int PLATFROM_SKU_SCOPE = 1;
  /** 商品范围-服务提供商商品 */
  public static final int SERVICE_PROVIDER_SKU_SCOPE = 2;

  /** 普通商品 */
  public static final int QPC_TYPE_NONE = 0;
  /** 包装基本商品 */
  public static final int QPC_TYPE_BASE = 1;
  /** 包装大商品 */
  public static final int QPC_TYPE_BIG = 2;
  /** 门店 */
  private String shop;

  /** 商品编码 */
  private String code;
  /** 商品分类 */
  private String skuCategoryName;
  /** 商品分类编码 */
  private String skuCategoryCode;
  /**
   * 标准码
   */
  private String smartCodes;
  /** 状态 */
  private String state;
  /** 原价 */
  private BigDecimal salePrice;
  /** 最后入库价格 */
  private BigDecimal lastInPrice;
  /** 会员价 */
  private BigDecimal memberPrice;
  /** 平台商品sku */
  private String platformSku;
  /**
   * 该门店商品所属标签
   */
  private Set<String> tags = new HashSet<>();
  /**
   * 备注
   */
  private String remark;
  /**
   * 是否已加入关注商品
   */
  private boolean focus;
  /**
   * 是否已添加到收藏
   */
  private boolean inFavorite = false;
  /**
   * 是否商家商品
   */
  private boolean merchantSku = false;

  /**
   * 库存
   */
  private BigDecimal invQty;
  /**
   * 最低库存
   */
  private BigDecimal minQty;

  /** 是否开启库存预警 */
  private boolean openInvAlert;

  /**
   * 成本价，入库价
   */
  private BigDecimal costPrice;
  /**
   * 商家
   */
  private String merchant;

  /**
   * 商品包装信息
   */
  private List<BShopSku> qpcList = new ArrayList<>();

  /** 自动补货 */
  private boolean autoRpl = Boolean.FALSE;

  /** 历史销售天数 */
  private int rplSuggestDay;

  /** 建议补货数量 */
  private BigDecimal rplSuggestNum = BigDecimal.ZERO;

  /**
   * 补货方式
   */
  private String rplMode;

  /**
   * 建议最大库存
   */
  private BigDecimal rplSuggestInv;

  /**
   * 建议最小库存
   */
  private BigDecimal rplSuggestInvNum;

  /**
   * 历史库存天数
   */
  private int rplSuggestInvDay;

  private String rplSku;
  /** 是否打印标签 */
  private boolean printTag = Boolean.FALSE;

  /**
   * Still filled by ShopSkuToB as type == WEIGHTED_SKU, so it follows type rather than being set
   * on its own.
   */
  @Deprecated
  private Boolean weighed = Boolean.FALSE;
  /**
   * 计量秤里设置的秤砝码码
   */
  private Integer weighingCode;

  private String qpcSku;
  /**
   * 规格
   */
  private String spec;

  /**
   * Starts at one, but ShopSkuToB overwrites it with the entity's qpc, so a null there reaches the
   * client as null.
   */
  private BigDecimal qpc = BigDecimal.ONE;
  /**
   * 是否是当前SKU
   */
  private boolean currentSku = false;
  /** 是否包装基本商品 */
  @Deprecated
  private boolean basicQpcSku = false;
  /**
   * Defaults to true for objects built by hand; ShopSkuToB always overwrites it with the entity's
   * value.
   */
  private boolean tbAdvised = true;
  /** 货架号 */
  private String shelfNum;
  /** 产品等级 */
  private String grade;
  /** 产地 */
  private String producingArea;
  /** 默认入库成本价 */
  private BigDecimal defaultInPrice;
  /** 收藏分类 */
  private String favGroup;
  /** 商品类型: 普通商品 计量商品 */
  private int type;

  /** 商品范围-门店、平台、服务提供商 */
  private int skuScope = SHOP_SKU_SCOPE;

  /**
   * ShopSkuToB leaves this at QPC_TYPE_NONE unless the entity reports a base or big pack; in that
   * case it sets QPC_TYPE_BASE or QPC_TYPE_BIG.
   */
  private int qpcType = QPC_TYPE_NONE;

  /**
   * Percentage set by ShopSkuToB as (sale - cost) / sale, rounded to 4 places, times 100. A sale
   * price of 10 and cost of 8 give 0.2000 * 100 = 20.0000. A zero sale price gives zero.
   */
  private BigDecimal profitRate;

  /**
   * Absolute margin per unit, salePrice minus costPrice; it is negative when cost exceeds the sale
   * price.
   */
  private BigDecimal profit;

  /**
   * 条码
   */
  private List<String> barcodes;

  /**
   * Separate from skuCategoryName; ShopSkuToB sets neither, so it stays null unless a caller sets
   * it.
   */
  private String categoryName;
  /**
   * 促销价
   */
  private BigDecimal promotionPrice;

  public boolean isTbAdvised() {
    return tbAdvised;
  }

  public void setTbAdvised(boolean tbAdvised) {
    this.tbAdvised = tbAdvised;
  }

  public BigDecimal getMemberPrice() {
    return memberPrice;
  }

  public void setMemberPrice(BigDecimal memberPrice) {
    this.memberPrice = memberPrice;
  }

  public boolean isCurrentSku() {
    return currentSku;
  }

  public void setCurrentSku(boolean currentSku) {
    this.currentSku = currentSku;
  }

  /**
   * ShopSkuToB sets this true together with qpcType QPC_TYPE_BASE, so the two agree on converted
   * objects.
   */
  @Deprecated
  public boolean isBasicQpcSku() {
    return basicQpcSku;
  }

  @Deprecated
  public void setBasicQpcSku(boolean basicQpcSku) {
    this.basicQpcSku = basicQpcSku;
  }

  /**
   * Returns the live list, not a copy, so a caller that adds to it changes this object.
   */
  public List<BShopSku> getQpcList() {
    return qpcList;
  }

  public void setQpcList(List<BShopSku> qpcList) {
    this.qpcList = qpcList;
  }

  public String getQpcSku() {
    return qpcSku;
  }

  public void setQpcSku(String qpcSku) {
    this.qpcSku = qpcSku;
  }

  public String getSpec() {
    return spec;
  }

  public void setSpec(String spec) {
    this.spec = spec;
  }

  public BigDecimal getQpc() {
    return qpc;
  }

  public void setQpc(BigDecimal qpc) {
    this.qpc = qpc;
  }

  public BigDecimal getRplSuggestNum() {
    return rplSuggestNum;
  }

  public void setRplSuggestNum(BigDecimal rplSuggestNum) {
    this.rplSuggestNum = rplSuggestNum;
  }

  public String getMerchant() {
    return merchant;
  }

  public void setMerchant(String merchant) {
    this.merchant = merchant;
  }

  public boolean isMerchantSku() {
    return merchantSku;
  }

  public void setMerchantSku(boolean merchantSku) {
    this.merchantSku = merchantSku;
  }

  public boolean isAutoRpl() {
    return autoRpl;
  }

  /**
   * The field is a primitive boolean, so Boolean.FALSE in its initializer is unboxed to false.
   */
  public void setAutoRpl(boolean autoRpl) {
    this.autoRpl = autoRpl;
  }

  public int getRplSuggestDay() {
    return rplSuggestDay;
  }

  public void setRplSuggestDay(int rplSuggestDay) {
    this.rplSuggestDay = rplSuggestDay;
  }

  /**
   * Static, so it reports this class's constant and ignores any instance.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public BigDecimal getMinQty() {
    return minQty;
  }

  public void setMinQty(BigDecimal minQty) {
    this.minQty = minQty;
  }

  public BigDecimal getInvQty() {
    return invQty;
  }

  public void setInvQty(BigDecimal invQty) {
    this.invQty = invQty;
  }

  public String getSmartCodes() {
    return smartCodes;
  }

  public void setSmartCodes(String smartCodes) {
    this.smartCodes = smartCodes;
  }

  public boolean isFocus() {
    return focus;
  }

  public void setFocus(boolean focus) {
    this.focus = focus;
  }

  public boolean isInFavorite() {
    return inFavorite;
  }

  public void setInFavorite(boolean inFavorite) {
    this.inFavorite = inFavorite;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * Returns the live set; setTags accepts null, after which this getter returns null.
   */
  public Set<String> getTags() {
    return tags;
  }

  public void setTags(Set<String> tags) {
    this.tags = tags;
  }

  public String getPlatformSku() {
    return platformSku;
  }

  public void setPlatformSku(String platformSku) {
    this.platformSku = platformSku;
  }

  public BigDecimal getLastInPrice() {
    return lastInPrice;
  }

  public void setLastInPrice(BigDecimal lastInPrice) {
    this.lastInPrice = lastInPrice;
  }

  public BigDecimal getSalePrice() {
    return salePrice;
  }

  public void setSalePrice(BigDecimal salePrice) {
    this.salePrice = salePrice;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getSkuCategoryName() {
    return skuCategoryName;
  }

  public void setSkuCategoryName(String skuCategoryName) {
    this.skuCategoryName = skuCategoryName;
  }

  public String getSkuCategoryCode() {
    return skuCategoryCode;
  }

  public void setSkuCategoryCode(String skuCategoryCode) {
    this.skuCategoryCode = skuCategoryCode;
  }

  public String getShop() {
    return shop;
  }

  public void setShop(String shop) {
    this.shop = shop;
  }

  public BigDecimal getCostPrice() {
    return costPrice;
  }

  public void setCostPrice(BigDecimal costPrice) {
    this.costPrice = costPrice;
  }

  /**
   * Boxed, so it can return null if setWeighed(null) was called. It is not recomputed when setType
   * changes later.
   */
  @Deprecated
  public Boolean getWeighed() {
    return weighed;
  }

  @Deprecated
  public void setWeighed(Boolean weighed) {
    this.weighed = weighed;
  }

  public Integer getWeighingCode() {
    return weighingCode;
  }

  public void setWeighingCode(Integer weighingCode) {
    this.weighingCode = weighingCode;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public BigDecimal getPromotionPrice() {
    return promotionPrice;
  }

  public void setPromotionPrice(BigDecimal promotionPrice) {
    this.promotionPrice = promotionPrice;
  }

  public String getShelfNum() {
    return shelfNum;
  }

  public void setShelfNum(String shelfNum) {
    this.shelfNum = shelfNum;
  }

  public String getRplMode() {
    return rplMode;
  }

  public void setRplMode(String rplMode) {
    this.rplMode = rplMode;
  }

  public BigDecimal getRplSuggestInv() {
    return rplSuggestInv;
  }

  public void setRplSuggestInv(BigDecimal rplSuggestInv) {
    this.rplSuggestInv = rplSuggestInv;
  }

  public BigDecimal getRplSuggestInvNum() {
    return rplSuggestInvNum;
  }

  public void setRplSuggestInvNum(BigDecimal rplSuggestInvNum) {
    this.rplSuggestInvNum = rplSuggestInvNum;
  }

  public int getRplSuggestInvDay() {
    return rplSuggestInvDay;
  }

  public void setRplSuggestInvDay(int rplSuggestInvDay) {
    this.rplSuggestInvDay = rplSuggestInvDay;
  }

  public String getFavGroup() {
    return favGroup;
  }

  public void setFavGroup(String favGroup) {
    this.favGroup = favGroup;
  }

  public String getRplSku() {
    return rplSku;
  }

  public void setRplSku(String rplSku) {
    this.rplSku = rplSku;
  }

  public String getProducingArea() {
    return producingArea;
  }

  public void setProducingArea(String producingArea) {
    this.producingArea = producingArea;
  }

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public BigDecimal getDefaultInPrice() {
    return defaultInPrice;
  }

  public void setDefaultInPrice(BigDecimal defaultInPrice) {
    this.defaultInPrice = defaultInPrice;
  }

  public int getType() {
    return type;
  }

  /**
   * ShopSkuToB copies the entity's type here and derives weighed from the same value. Calling
   * setType afterwards does not update weighed.
   */
  public void setType(int type) {
    this.type = type;
  }

  public int getSkuScope() {
    return skuScope;
  }

  /**
   * Defaults to SHOP_SKU_SCOPE. ShopSkuToB changes it only for merchant SKUs, to
   * SERVICE_PROVIDER_SKU_SCOPE; it never sets PLATFROM_SKU_SCOPE.
   */
  public void setSkuScope(int skuScope) {
    this.skuScope = skuScope;
  }

  public int getQpcType() {
    return qpcType;
  }

  public void setQpcType(int qpcType) {
    this.qpcType = qpcType;
  }

  public BigDecimal getProfitRate() {
    return profitRate;
  }

  public void setProfitRate(BigDecimal profitRate) {
    this.profitRate = profitRate;
  }

  public BigDecimal getProfit() {
    return profit;
  }

  public void setProfit(BigDecimal profit) {
    this.profit = profit;
  }

  public boolean isPrintTag() {
    return printTag;
  }

  public void setPrintTag(boolean printTag) {
    this.printTag = printTag;
  }

  /**
   * Null when the entity had a blank barcodes string, because the field has no initializer and
   * ShopSkuToB skips it in that case.
   */
  public List<String> getBarcodes() {
    return barcodes;
  }

  public void setBarcodes(List<String> barcodes) {
    this.barcodes = barcodes;
  }

  public boolean isOpenInvAlert() {
    return openInvAlert;
  }

  public void setOpenInvAlert(boolean openInvAlert) {
    this.openInvAlert = openInvAlert;
  }
}
