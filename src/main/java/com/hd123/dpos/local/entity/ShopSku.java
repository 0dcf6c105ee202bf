/*
 * Maps one product record of a shop to a table, inheriting its uuid and other shared columns from
 * StandardEntity, with indexes on code, on name and on shop plus state. Integer kind codes and
 * state strings are declared as constants, and most members are plain accessors. Three predicates
 * derive roles from stored fields: qpcSku decides base pack versus big pack, and merchant,
 * merchantSku and merchantSkuState decide the supplier flag. A static factory builds an unsaved
 * virtual product with a fixed uuid for fast settlement, and barcodes are also reachable as a
 * lazily loaded list owned by ShopSkuBarcode.
 */
package com.hd123.dpos.local.entity;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Index;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.ForeignKey;

/**
 * Three indexes: code, name, and a composite on shop then state, which serves filters on shop
 * alone or on shop with state.
 */
@Entity
@Table(indexes = { @Index(name = "code_index", columnList = "code"),
        @Index(name = "shop_state_index", columnList = "shop, state"),
        @Index(name = "name_index", columnList = "name")})
public class ShopSku extends StandardEntity {

    // Values for the int type field; because type is a primitive, a new instance reads 0 and so
    // counts as REGULAR_SKU until set.
    public final static int REGULAR_SKU = 0;

    public final static int WEIGHTED_SKU = 1;

    public final static int COMPOSITE_SKU = 2; // 组合商品

    public final static int RECIPE_SKU = 3; // 配方商品

    // Value outside the defined kinds; nothing in this class assigns it.
    public final static int UNKNOWN_SKU = -1;

    // Named values for state; the class does not check that state holds one of them.
    public static final String STATE_NORMAL = "normal";
    public static final String STATE_DELETED = "deleted";

    // Owning shop key and the leading column of the shop_state index.
    private String shop;
    private String masterId;
    private String barcode;
    private String code;
    private String categoryCode;
    // Column widened to 1024 characters.
    @Column(length = 1024)
    private String smartCodes;
    private String name;
    private String nameGBK;
    private String shortName;
    // Column widened to 256 characters.
    @Column(length = 256)
    private String qpcText;
    // Boolean stored as a SMALLINT column; the wrapper type allows null, which callers must handle
    // before unboxing.
    @Column(columnDefinition = "SMALLINT")
    private Boolean multipack;
    private String munit;
    private BigDecimal salePrice;
    private BigDecimal lastInPrice;
    private BigDecimal memberPrice;
    // Up to 4096 characters, the same width as imageStorageIds and tags.
    @Column(length = 4096)
    private String remark;
    private String platformSku;
    private String state;
    @Column(length = 4096)
    private String imageStorageIds; // 多个Id之间使用逗号分隔
    private BigDecimal costPrice;
    @Column(length = 4096)
    private String tags;// 标签，以逗号分隔
    // Stored like multipack; nothing in this class keeps it in step with type being WEIGHTED_SKU.
    @Column(columnDefinition = "SMALLINT")
    private Boolean weighed;
    private int type; // 商品类别：普通商品|称重商品|组合商品
    // SMALLINT-backed Boolean that may be null.
    @Column(columnDefinition = "SMALLINT")
    private Boolean tbAdvised;
    private String shelfNum; // 库位号
    @Column(columnDefinition = "SMALLINT")
    private Boolean autoRpl;// 是否自动补货
    private Integer rplSuggestDay;// 建议补货天数
    private BigDecimal rplSuggestNum; // 建议补货数量
    private Integer weighingCode;// 称重助记码
    // SMALLINT-backed Boolean that may be null.
    @Column(columnDefinition = "SMALLINT")
    private Boolean printTag;
    private String spec; // 规格
    // Drives beBasePackSku and beBigPackSku: equal to this entity's uuid means base pack, another
    // non-blank value means big pack, blank means neither.
    private String qpcSku; // 基本包装商品UUID
    private BigDecimal qpc; // 包装量
    private String rplSku; // 补货商品
    private String merchant;// 供应商编码
    private String merchantSku;// 供应商商品编码
    private String merchantSkuState;// 供应商商品状态
    private String rplMode; // 补货方式
    private BigDecimal rplSuggestInv;// 建议库存
    private BigDecimal rplSuggestInvNum;// 建议库存量
    private Integer rplSuggestInvDay;// 建议库存天数
    private String grade; // 等级
    private String producingArea; // 产地
    private BigDecimal defaultInPrice; // 默认进价
    // Plain text column kept apart from shopSkuBarcodeList; this class does not keep the two in
    // sync.
    private String barcodes;
    // Inverse side of the relation owned by ShopSkuBarcode.shopSku and loaded lazily, so reading
    // it outside an open persistence context can throw a lazy initialization exception.
    @ForeignKey(name="none")
    @OneToMany(mappedBy = "shopSku", fetch = FetchType.LAZY)
    private List<ShopSkuBarcode> shopSkuBarcodeList;

    // True only when qpcSku is non-blank and equals this uuid: uuid "a" with qpcSku "a" gives
    // true, with qpcSku "b" gives false. getUuid() is dereferenced once qpcSku is non-blank, so
    // the uuid must be set by then.
    public boolean beBasePackSku() {
        return StringUtils.isNotBlank(getQpcSku()) && getUuid().equals(getQpcSku());
    }

    /**
     * 是否是供应商商品
     */
    public boolean beMerchantSku() {
        // All three must hold; the state check is an exact, case-sensitive match on "efficient",
        // and a null state yields false because the literal is the receiver of equals.
        return StringUtils.isNotBlank(getMerchant())
                && StringUtils.isNotBlank(getMerchantSku())
                && "efficient".equals(getMerchantSkuState());
    }

    // Complement of beBasePackSku among non-blank qpcSku values: qpcSku "b" on uuid "a" gives
    // true, while a blank or null qpcSku makes both predicates false.
    public boolean beBigPackSku() {
        return StringUtils.isNotBlank(getQpcSku()) && !getUuid().equals(getQpcSku());
    }

    @Override
    public String toString() {
        // Lists only this class's own columns: the inherited uuid is left out, and
        // shopSkuBarcodeList is skipped, so printing never forces the lazy load.
        return "ShopSku [shop=" + shop + ", masterId=" + masterId + ", barcode=" + barcode
                + ", code=" + code + ", categoryCode=" + categoryCode + ", smartCodes="
                + smartCodes + ", name=" + name + ", nameGBK=" + nameGBK + ", shortName="
                + shortName + ", qpcText=" + qpcText + ", multipack=" + multipack + ", munit="
                + munit + ", salePrice=" + salePrice + ", lastInPrice=" + lastInPrice
                + ", memberPrice=" + memberPrice + ", remark=" + remark + ", platformSku="
                + platformSku + ", state=" + state + ", imageStorageIds=" + imageStorageIds
                + ", costPrice=" + costPrice + ", tags=" + tags + ", weighed=" + weighed
                + ", type=" + type + ", tbAdvised=" + tbAdvised + ", shelfNum=" + shelfNum
                + ", autoRpl=" + autoRpl + ", rplSuggestDay=" + rplSuggestDay + ", rplSuggestNum="
                + rplSuggestNum + ", weighingCode=" + weighingCode + ", printTag=" + printTag
                + ", spec=" + spec + ", qpcSku=" + qpcSku + ", qpc=" + qpc + ", rplSku=" + rplSku
                + ", merchant=" + merchant + ", merchantSku=" + merchantSku + ", merchantSkuState="
                + merchantSkuState + ", rplMode=" + rplMode + ", rplSuggestInv=" + rplSuggestInv
                + ", rplSuggestInvNum=" + rplSuggestInvNum + ", rplSuggestInvDay="
                + rplSuggestInvDay + ", grade=" + grade + ", producingArea=" + producingArea
                + ", defaultInPrice=" + defaultInPrice + ", barcodes=" + barcodes + "]";
    }

    /**
     * 快速结账虚拟商品
     */
    public static final String FastSettleShopskuUuid = "5060ff8c-357b-47fd-97bb-f5e374bb7c92";

    // Builds a new, unsaved instance on every call with the fixed FastSettleShopskuUuid, a display
    // name and an empty unit string rather than null; every other field keeps its default, so type
    // is 0 (REGULAR_SKU) and prices, shop and state are null.
    public static final ShopSku getFastSettleShopsku() {
        ShopSku shopSku = new ShopSku();
        shopSku.setUuid(ShopSku.FastSettleShopskuUuid);
        shopSku.setName("快速结账商品");
        shopSku.setMunit("");
        return shopSku;
    }

    public String getShop() {
        return shop;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCode() {
        return code;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getSmartCodes() {
        return smartCodes;
    }

    public String getName() {
        return name;
    }

    public String getNameGBK() {
        return nameGBK;
    }

    public String getShortName() {
        return shortName;
    }

    public String getQpcText() {
        return qpcText;
    }

    // May return null; unboxing it directly in a condition throws NullPointerException.
    public Boolean getMultipack() {
        return multipack;
    }

    public String getMunit() {
        return munit;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public BigDecimal getLastInPrice() {
        return lastInPrice;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public String getRemark() {
        return remark;
    }

    public String getPlatformSku() {
        return platformSku;
    }

    public String getState() {
        return state;
    }

    public String getImageStorageIds() {
        return imageStorageIds;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public String getTags() {
        return tags;
    }

    // May return null like the other Boolean flags, so check before unboxing.
    public Boolean getWeighed() {
        return weighed;
    }

    // Compare against the *_SKU constants; 0 is both REGULAR_SKU and the unset value.
    public int getType() {
        return type;
    }

    public Boolean getTbAdvised() {
        return tbAdvised;
    }

    public String getShelfNum() {
        return shelfNum;
    }

    // Null when never set.
    public Boolean getAutoRpl() {
        return autoRpl;
    }

    public Integer getRplSuggestDay() {
        return rplSuggestDay;
    }

    public BigDecimal getRplSuggestNum() {
        return rplSuggestNum;
    }

    // Integer wrapper, so null when no code was assigned.
    public Integer getWeighingCode() {
        return weighingCode;
    }

    public Boolean getPrintTag() {
        return printTag;
    }

    public String getSpec() {
        return spec;
    }

    // Read by both pack predicates above.
    public String getQpcSku() {
        return qpcSku;
    }

    public BigDecimal getQpc() {
        return qpc;
    }

    public String getRplSku() {
        return rplSku;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantSku() {
        return merchantSku;
    }

    // Only the exact value "efficient" lets beMerchantSku return true.
    public String getMerchantSkuState() {
        return merchantSkuState;
    }

    public String getRplMode() {
        return rplMode;
    }

    public BigDecimal getRplSuggestInv() {
        return rplSuggestInv;
    }

    public BigDecimal getRplSuggestInvNum() {
        return rplSuggestInvNum;
    }

    public Integer getRplSuggestInvDay() {
        return rplSuggestInvDay;
    }

    public String getGrade() {
        return grade;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public BigDecimal getDefaultInPrice() {
        return defaultInPrice;
    }

    public String getBarcodes() {
        return barcodes;
    }

    // Lazily loaded; call it while a persistence context is open.
    public List<ShopSkuBarcode> getShopSkuBarcodeList() {
        return shopSkuBarcodeList;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setSmartCodes(String smartCodes) {
        this.smartCodes = smartCodes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameGBK(String nameGBK) {
        this.nameGBK = nameGBK;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setQpcText(String qpcText) {
        this.qpcText = qpcText;
    }

    public void setMultipack(Boolean multipack) {
        this.multipack = multipack;
    }

    public void setMunit(String munit) {
        this.munit = munit;
    }

    // Stored as given, with no sign or scale check in this class.
    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public void setLastInPrice(BigDecimal lastInPrice) {
        this.lastInPrice = lastInPrice;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPlatformSku(String platformSku) {
        this.platformSku = platformSku;
    }

    // Accepts any string; nothing checks it against STATE_NORMAL or STATE_DELETED.
    public void setState(String state) {
        this.state = state;
    }

    public void setImageStorageIds(String imageStorageIds) {
        this.imageStorageIds = imageStorageIds;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    // Independent of type; setting it to true does not change type to WEIGHTED_SKU.
    public void setWeighed(Boolean weighed) {
        this.weighed = weighed;
    }

    // No range check, so values outside the declared constants are stored as given.
    public void setType(int type) {
        this.type = type;
    }

    public void setTbAdvised(Boolean tbAdvised) {
        this.tbAdvised = tbAdvised;
    }

    public void setShelfNum(String shelfNum) {
        this.shelfNum = shelfNum;
    }

    public void setAutoRpl(Boolean autoRpl) {
        this.autoRpl = autoRpl;
    }

    public void setRplSuggestDay(Integer rplSuggestDay) {
        this.rplSuggestDay = rplSuggestDay;
    }

    public void setRplSuggestNum(BigDecimal rplSuggestNum) {
        this.rplSuggestNum = rplSuggestNum;
    }

    // Null clears the code, since the field is an Integer wrapper.
    public void setWeighingCode(Integer weighingCode) {
        this.weighingCode = weighingCode;
    }

    public void setPrintTag(Boolean printTag) {
        this.printTag = printTag;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    // Changing this flips the pack predicates: setting it to this entity's own uuid makes it a
    // base pack SKU, another non-blank value makes it a big pack SKU.
    public void setQpcSku(String qpcSku) {
        this.qpcSku = qpcSku;
    }

    public void setQpc(BigDecimal qpc) {
        this.qpc = qpc;
    }

    public void setRplSku(String rplSku) {
        this.rplSku = rplSku;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMerchantSku(String merchantSku) {
        this.merchantSku = merchantSku;
    }

    // Must be "efficient", together with non-blank merchant and merchantSku, for beMerchantSku to
    // hold.
    public void setMerchantSkuState(String merchantSkuState) {
        this.merchantSkuState = merchantSkuState;
    }

    public void setRplMode(String rplMode) {
        this.rplMode = rplMode;
    }

    public void setRplSuggestInv(BigDecimal rplSuggestInv) {
        this.rplSuggestInv = rplSuggestInv;
    }

    public void setRplSuggestInvNum(BigDecimal rplSuggestInvNum) {
        this.rplSuggestInvNum = rplSuggestInvNum;
    }

    public void setRplSuggestInvDay(Integer rplSuggestInvDay) {
        this.rplSuggestInvDay = rplSuggestInvDay;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public void setDefaultInPrice(BigDecimal defaultInPrice) {
        this.defaultInPrice = defaultInPrice;
    }

    // Does not touch shopSkuBarcodeList.
    public void setBarcodes(String barcodes) {
        this.barcodes = barcodes;
    }

    // Replaces only the inverse-side list; the stored relation follows each ShopSkuBarcode's
    // shopSku, so changing this list alone persists nothing.
    public void setShopSkuBarcodeList(List<ShopSkuBarcode> shopSkuBarcodeList) {
        this.shopSkuBarcodeList = shopSkuBarcodeList;
    }
}
