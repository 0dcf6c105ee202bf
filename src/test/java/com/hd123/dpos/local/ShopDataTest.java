/*
 * Checks how shop data arrives from SHOP_SERVER and how it is queried: per-shop sync into
 * ShopSkuDao, partial and exact goods look-ups, single-goods look-up, favourites, CSV import
 * through ShopSkuImporter and download through DownloadUtil. codes lists the goods codes of a
 * response's data array in response order, so the list assertions check order too. Shops s001 and
 * s002 are entered directly and shared between tests, and enterShop syncs each only once.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.dpos.local.entity.SkuFavCategory;
import com.hd123.dpos.local.service.impl.importer.sku.ShopSkuImporter;
import com.hd123.dpos.local.utils.DownloadUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Sync from the shop's server, goods and favourites look-ups. */
public class ShopDataTest extends ServiceTestSupport {

  @Autowired
  private ShopSkuDao shopSkuDao;
  @Autowired
  private ShopSkuImporter shopSkuImporter;

  private static List<String> codes(JsonNode response) {
    List<String> codes = new ArrayList<>();
    response.get("data").forEach(sku -> codes.add(sku.get("code").asText()));
    return codes;
  }

  @Test
  public void syncsEachShopsDataAndKeepsTheOthers() throws Exception {
    // The copies give each shop its own ids, such as sync1-sku-1, so the counts below belong to
    // this test alone.
    SHOP_SERVER.copyShop("s001", "sync1");
    SHOP_SERVER.copyShop("s002", "sync2");
    enterShop("sync1");
    ShopInfo info = shopInfoDao.findByShop("sync1");
    assertNotNull(info.getDataUpdateTime());
    // Rows for all four goods are stored, sku-4 included, even though getSkuSimple reports that
    // goods as deleted.
    assertEquals(4, shopSkuDao.findByShopAndUuidIn("sync1", List.of("sync1-sku-1", "sync1-sku-2",
        "sync1-sku-3", "sync1-sku-4")).size());

    enterShop("sync2");
    assertEquals(1, shopSkuDao.findByShopAndUuidIn("sync2", List.of("sync2-sku-1")).size());
    // Syncing sync2 leaves sync1's rows in place.
    assertEquals(1, shopSkuDao.findByShopAndUuidIn("sync1", List.of("sync1-sku-1")).size());
  }

  @Test
  public void findsNormalGoodsOfTheShopByPartOfTheirKeys() throws Exception {
    enterShop("s001");
    enterShop("s002");
    String match = "/s001/shopSkuService/v2/query/match?limit=10&code=";
    // A partial code match: 100 finds both 1001 and 1002, in that order.
    assertEquals(List.of("1001", "1002"), codes(get(match + "100")));
    assertEquals(List.of("1002"), codes(get(match + "康师傅")));
    // A fragment of a barcode matches as well.
    assertEquals(List.of("1002"), codes(get(match + "901012")));
    assertEquals(List.of("2001"), codes(get(match + "XJ")));
    // s002 has been entered too, so these empty results, including the one for a single space,
    // hold with another shop's goods present.
    assertEquals(List.of(), codes(get(match + "旧款")));
    assertEquals(List.of(), codes(get(match + "农夫")));
    assertEquals(List.of(), codes(get(match + " ")));
    // limit caps the result: 100 has two matches, but only one is returned.
    assertEquals(1, get("/s001/shopSkuService/v2/query/match?limit=1&code=100").get("data").size());

    JsonNode cola = get(match + "可口可乐").get("data").get(0);
    assertEquals(3.45, cola.get("salePrice").asDouble());
    assertEquals(0.95, cola.get("profit").asDouble());
    // profitRate is profit over sale price in percent: 0.95 / 3.45 = 27.536%, rounded to 27.54.
    assertEquals(27.54, cola.get("profitRate").asDouble());
  }

  @Test
  public void findsGoodsByWholeCodeNameOrBarcode() throws Exception {
    enterShop("s001");
    String precise = "/s001/shopSkuService/v2/query/precise?code=";
    assertEquals(List.of("1002"), codes(get(precise + "1002")));
    assertEquals(List.of("1002"), codes(get(precise + "6901012")));
    assertEquals(List.of("1001"), codes(get(precise + "可口可乐")));
    // precise needs a whole code, name or barcode: 6901012 finds 1002, but 100 finds nothing.
    assertEquals(List.of(), codes(get(precise + "100")));
  }

  @Test
  public void getsOneGoodsOfTheShopWithItsFavouriteGroup() throws Exception {
    enterShop("s001");
    enterShop("s002");
    String simple = "/s001/shopSkuService/getSkuSimple?uuid=";
    JsonNode sku = get(simple + "s001-sku-1").get("data");
    assertEquals("饮料", sku.get("favGroup").asText());
    assertEquals(List.of("6901002", "6901012"),
        mapper.convertValue(get(simple + "s001-sku-2").at("/data/barcodes"), List.class));
    // A deleted goods and a missing one give different messages, and a uuid of s002 counts as
    // missing under s001.
    assertFails(get(simple + "s001-sku-4"), "商品已被删除");
    assertFails(get(simple + "s002-sku-1"), "商品不存在");
    assertFails(get(simple + "nothing"), "商品不存在");
  }

  @Test
  public void listsFavouritesByShopAndByCategory() throws Exception {
    enterShop("s001");
    JsonNode byShop = get("/s001/skuFavorite/get/byShop");
    JsonNode categories = byShop.at("/data/skufavcategory");
    assertEquals("s001_SKU_FAV_CATEGORY_DEFAULT_ID", categories.get(0).get("id").asText());
    assertEquals("默认分组", categories.get(0).get("categoryName").asText());
    assertEquals("饮料", categories.get(1).get("categoryName").asText());
    // Two defaults for the same shop are equal and hash alike, so the set holds one.
    assertEquals(1, new HashSet<>(List.of(SkuFavCategory.getDefault("s001"),
        SkuFavCategory.getDefault("s001"))).size());
    JsonNode favourites = byShop.at("/data/skufavoriteList");
    assertEquals("香蕉", favourites.get(0).get("name").asText());
    assertTrue(favourites.get(0).get("weighed").asBoolean());
    assertEquals("康师傅方便面", favourites.get(1).get("name").asText());
    // Values under fields are compared as text.
    assertEquals("200", byShop.at("/fields/favProdLimit").asText());
    assertEquals("3", byShop.at("/fields/totalCount").asText());

    JsonNode byCategory = get("/s001/skuFavorite/get/byCategory?category=饮料").get("data");
    assertEquals(1, byCategory.size());
    assertEquals("1001", byCategory.get(0).get("code").asText());
  }

  @Test
  public void importsAFileIntoTheShopsRowsOnly() throws Exception {
    File csv = File.createTempFile("ShopSku", ".csv");
    List<String> lines = Files.readAllLines(new File("stubs/shop-server/data/s001/ShopSku.csv")
        .toPath());
    // Keeps the header and the first data row, with s001 renamed to imp1.
    Files.write(csv.toPath(), List.of(lines.get(0), lines.get(1).replace("s001",
        "imp1")), StandardCharsets.UTF_8);
    shopSkuImporter.impCsv("imp1", csv.getPath());
    // Importing the same file twice still leaves one row for imp1-sku-1.
    shopSkuImporter.impCsv("imp1", csv.getPath());
    assertEquals(1, shopSkuDao.findByShopAndUuidIn("imp1", List.of("imp1-sku-1")).size());

    RuntimeException missing = assertThrows(RuntimeException.class,
        () -> shopSkuImporter.impCsv("imp1", "/no/such/file.csv"));
    assertTrue(missing.getMessage().contains("找不到/no/such/file.csv文件"));
  }

  @Test
  public void downloadsIntoNewFilesAndReportsFailures() throws Exception {
    String dir = Files.createTempDirectory("download").toString();
    String url = SHOP_SERVER.url() + "/s/s001/files/SkuFavCategory.csv";
    File first = DownloadUtil.download(url, dir);
    // Same directory, with and without a trailing separator: each download goes to a new file, and
    // both have the same length.
    File second = DownloadUtil.download(url, dir + File.separator);
    assertTrue(!first.equals(second) && first.length() > 0 && second.length() == first.length());
    // An unknown path on the server throws DposException.
    assertThrows(DposException.class, () -> DownloadUtil.download(SHOP_SERVER.url() + "/nothing",
        dir));
  }

  @Test
  public void answersTheTestEndpointsForTheirFixedPaths() throws Exception {
    // Both endpoints answer 500 with failure bodies that name a fixed abc.csv file and a fixed
    // download.example host.
    assertFails(call(MockMvcRequestBuilders.get("/test/importCsv"), 500), "abc.csv文件");
    assertFails(call(MockMvcRequestBuilders.get("/test/download"), 500), "download.example");
  }
}
