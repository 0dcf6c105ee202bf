/*
 * Runs the scheduled upload and clean jobs directly on the Spring beans. It checks the results
 * through the DAOs, the admin list endpoints and the stub shop server from ServiceTestSupport. The
 * tests cover uploading saved sales and returns, and bills that stay unuploaded while the server
 * refuses them or cannot be reached. They also cover later bills still being uploaded behind a
 * page of bills that never upload. Finally, they check that shops entered over a month ago are
 * removed with their data, and that bills uploaded over a week ago are removed.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hd123.dpos.local.config.Jobs;
import com.hd123.dpos.local.dao.BillNumberDao;
import com.hd123.dpos.local.dao.SaleDao;
import com.hd123.dpos.local.dao.SaleReturnDao;
import com.hd123.dpos.local.dao.ShopSkuBarcodeDao;
import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.entity.BillNumber;
import com.hd123.dpos.local.entity.Sale;
import com.hd123.dpos.local.entity.SaleReturn;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.dpos.local.entity.ShopSku;
import com.hd123.dpos.local.entity.ShopSkuBarcode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The scheduled jobs, run directly on the real beans, and the admin lists. */
public class JobsTest extends ServiceTestSupport {

  @Autowired
  private Jobs jobs;
  @Autowired
  private SaleDao saleDao;
  @Autowired
  private SaleReturnDao saleReturnDao;
  @Autowired
  private ShopSkuDao shopSkuDao;
  @Autowired
  private ShopSkuBarcodeDao shopSkuBarcodeDao;
  @Autowired
  private BillNumberDao billNumberDao;

  /**
   * Saves a cached shop directly. The domain is where that shop's bills are posted, and the enter
   * time decides whether cleanJob removes the shop.
   */
  private void cacheShop(String shop, String domain, Date enterTime) {
    ShopInfo info = new ShopInfo();
    info.setShop(shop);
    info.setDomain(domain);
    info.setAppInfo(appInfo(shop, domain));
    info.setEnterTime(enterTime);
    shopInfoDao.save(info);
  }

  private Sale sale(String shop, String id) {
    // Stores a sale whose JSON body holds only its id and a local number.
    return saleDao.save(new Sale(shop, id, "{\"id\":\"" + id + "\",\"localNumber\":\"n1\"}"));
  }

  /**
   * get() fails the test if the sale no longer exists.
   */
  private boolean uploaded(String id) {
    return saleDao.findById(id).get().isUploaded();
  }

  @Test
  public void uploadsSavedSalesAndReturnsAndListsThem() throws Exception {
    // Prepares shop job1 on the stub server from s001 before entering it.
    SHOP_SERVER.copyShop("s001", "job1");
    enterShop("job1");
    ObjectNode sale = (ObjectNode) post("/job1/sale/v2/create?posNo=1", "").get("data");
    // The sale gets one 9.99 line and a matching 9.99 cash payment before it is saved.
    sale.put("amount", 9.99).put("qty", 1).putArray("lines").addObject().put("id", "l1")
        .put("qty", 1).put("price", 9.99).put("amount", 9.99).putObject("sku")
        .put("id", "job1-sku-2").put("name", "康师傅方便面");
    sale.putArray("payments").addObject().put("payChannel", "cash").put("paidAmount", 9.99);
    post("/job1/sale/v2/save", sale);
    ObjectNode saleReturn = (ObjectNode) post("/job1/salereturn/v2/create?posNo=1", "")
        .get("data");
    post("/job1/salereturn/v2/save", saleReturn.put("qty", 1));
    // job0 is never entered here, so its sale must stay out of job1's list but appear in the list
    // without a shop filter.
    sale("job0", "job0-sale");

    jobs.uploadSale();
    jobs.uploadSaleReturn();

    JsonNode listed = get("/admin/sales?shop=job1").get("data");
    assertEquals(1, listed.size());
    assertTrue(listed.get(0).get("uploaded").asBoolean());
    assertTrue(listed.get(0).hasNonNull("uploadTime"));
    // The body the server received keeps the SKU id and the amount. The amount is compared with
    // compareTo, so a scale difference such as 9.99 against 9.990 still passes.
    JsonNode kept = mapper.readTree(SHOP_SERVER.uploaded("job1", "sales", sale.get("id").asText()));
    assertEquals("job1-sku-2", kept.at("/lines/0/sku/id").asText());
    assertEquals(0, kept.get("amount").decimalValue().compareTo(sale.get("amount").decimalValue()));
    assertTrue(get("/admin/saleReturns?shop=job1").at("/data/0/uploaded").asBoolean());
    assertNotNull(SHOP_SERVER.uploaded("job1", "saleReturns", saleReturn.get("id").asText()));

    String all = get("/admin/sales").get("data").toString();
    assertTrue(all.contains(sale.get("id").asText()) && all.contains("job0-sale"));
    assertFalse(listed.toString().contains("job0-sale"));
  }

  @Test
  public void uploadsOnlyWhatTheServerAccepts() throws Exception {
    AtomicInteger posts = new AtomicInteger();
    // A stub that answers every request with success false, counting the posts it gets.
    HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    refusing.createContext("/", exchange -> {
      posts.incrementAndGet();
      byte[] body = "{\"success\":false,\"message\":[\"refused\"]}".getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    refusing.start();
    try {
      cacheShop("job2", "http://127.0.0.1:" + refusing.getAddress().getPort(), new Date());
      sale("job2", "job2-sale");
      sale("nocache", "nocache-sale");
      jobs.uploadSale();
      // No shop named nocache is cached, so its sale is never posted. The only post is job2's, and
      // the refusal leaves it unuploaded.
      assertEquals(1, posts.get());
      assertFalse(uploaded("job2-sale"));
      assertFalse(uploaded("nocache-sale"));
    } finally {
      refusing.stop(0);
      // Removing the refused sale keeps it out of the later upload runs in this test.
      saleDao.deleteById("job2-sale");
    }

    // The server is gone: the run ends and the bill waits for a later run.
    cacheShop("job3", "http://127.0.0.1:" + refusing.getAddress().getPort(), new Date());
    sale("job3", "job3-sale");
    // The stopped stub's port no longer answers, so this run cannot post and job3-sale stays
    // unuploaded.
    jobs.uploadSale();
    assertFalse(uploaded("job3-sale"));
    ShopInfo info = shopInfoDao.findByShop("job3");
    // Pointing the cached domain at the working stub lets the next run upload the waiting sale.
    info.setDomain(SHOP_SERVER.url());
    shopInfoDao.save(info);
    jobs.uploadSale();
    assertTrue(uploaded("job3-sale"));

    // A first page of bills that stay unuploaded does not hold back the bills after it.
    for (int i = 0; i < 20; i++)
      sale("nocache", String.format("-page-%02d", i));
    // The twenty nocache sales never upload, and their ids come before this one.
    sale("job3", "-page-20");
    // Up to three runs are allowed, since reaching bills past the first page can take more than
    // one run.
    for (int run = 0; run < 3 && !uploaded("-page-20"); run++)
      jobs.uploadSale();
    assertTrue(uploaded("-page-20"));
    for (int i = 0; i < 20; i++)
      saleDao.deleteById(String.format("-page-%02d", i));
    jobs.uploadSale(); // back to the first page for the other tests
  }

  @Test
  public void cleansShopsEnteredAMonthAgoAndBillsUploadedAWeekAgo() {
    // 32 days is past the month limit that cleanJob uses, and 27 days is within it.
    cacheShop("old1", "x", DateUtils.addDays(new Date(), -32));
    cacheShop("new1", "x", DateUtils.addDays(new Date(), -27));
    for (String shop : List.of("old1", "new1")) {
      ShopSku sku = new ShopSku();
      sku.setUuid(shop + "-sku");
      sku.setShop(shop);
      shopSkuDao.save(sku);
      ShopSkuBarcode barcode = new ShopSkuBarcode();
      barcode.setUuid(shop + "-barcode");
      barcode.setShop(shop);
      barcode.setShopSku(sku);
      barcode.setBarcode("690" + shop);
      shopSkuBarcodeDao.save(barcode);
      // Each shop also gets a SKU, a barcode and a bill number, to show which of these cleanJob
      // removes along with the shop.
      billNumberDao.save(new BillNumber(shop, "LC1-001", "sale"));
    }
    Sale week = sale("new1", "clean-8days");
    week.setUploaded(true);
    // Uploads 8 and 6 days ago fall on either side of the one-week limit.
    week.setUploadTime(DateUtils.addDays(new Date(), -8));
    saleDao.save(week);
    Sale recent = sale("new1", "clean-6days");
    recent.setUploaded(true);
    recent.setUploadTime(DateUtils.addDays(new Date(), -6));
    saleDao.save(recent);
    SaleReturn oldReturn = new SaleReturn("new1", "clean-return", "{}");
    oldReturn.setUploaded(true);
    oldReturn.setUploadTime(DateUtils.addDays(new Date(), -8));
    saleReturnDao.save(oldReturn);
    // An unuploaded sale belonging to old1, the shop that will be removed.
    Sale waiting = sale("old1", "clean-unuploaded");

    jobs.cleanJob();

    assertNull(shopInfoDao.findByShop("old1"));
    assertFalse(shopSkuDao.existsById("old1-sku"));
    assertFalse(shopSkuBarcodeDao.existsById("old1-barcode"));
    assertNull(billNumberDao.findByShopAndBillType("old1", "sale"));
    assertNotNull(shopInfoDao.findByShop("new1"));
    assertTrue(shopSkuDao.existsById("new1-sku"));
    assertTrue(shopSkuBarcodeDao.existsById("new1-barcode"));
    // Only bills uploaded more than a week ago are gone, for sales and returns alike.
    assertFalse(saleDao.existsById(week.getId()));
    assertFalse(saleReturnDao.existsById(oldReturn.getId()));
    assertTrue(saleDao.existsById(recent.getId()));
    // Unuploaded bills are kept even when their shop has been cleaned.
    assertTrue(saleDao.existsById(waiting.getId()));
  }
}
