/*
 * Runs three scheduled jobs against the local store. An hourly cleanup removes the cached data of
 * shops entered more than a month ago, plus sale and return bills uploaded more than seven days
 * ago. Two uploaders post unuploaded sale and sale-return bills to each shop's domain over REST.
 * Each uploader reads one page of 20 unuploaded rows ordered by id, resolves the domain through
 * the cached ShopInfo, marks and saves the rows the server accepted, and then moves its own page
 * counter, which the component keeps between runs.
 */
package com.hd123.dpos.local.config;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.sale.BSale;
import com.hd123.dpos.local.controller.salereturn.BSaleReturn;
import com.hd123.dpos.local.dao.BillNumberDao;
import com.hd123.dpos.local.dao.SaleDao;
import com.hd123.dpos.local.dao.SaleReturnDao;
import com.hd123.dpos.local.dao.ShopInfoDao;
import com.hd123.dpos.local.dao.ShopSkuBarcodeDao;
import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.dao.SkuFavCategoryDao;
import com.hd123.dpos.local.dao.SkuFavoriteDao;
import com.hd123.dpos.local.entity.Sale;
import com.hd123.dpos.local.entity.SaleReturn;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.lab.ext.type.ExtResponse;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class Jobs {
  private static final Logger log = LoggerFactory.getLogger(Jobs.class);

  @Autowired
  private ShopSkuDao shopSkuDao;
  @Autowired
  private ShopSkuBarcodeDao shopSkuBarcodeDao;
  @Autowired
  private SaleDao saleDao;
  @Autowired
  private SaleReturnDao saleReturnDao;
  @Autowired
  private SkuFavoriteDao skuFavoriteDao;
  @Autowired
  private SkuFavCategoryDao skuFavCategoryDao;
  @Autowired
  private BillNumberDao billNumberDao;
  @Autowired
  private ShopInfoDao shopInfoDao;
  @Autowired
  private RestTemplate restTemplate;

  /** The page of unuploaded bills that the next run reads. */
  private int salePageNo;
  /**
   * Page cursor for uploadSaleReturn, moved by the same rule as salePageNo at the end of each run.
   */
  private int saleReturnPageNo;

  /**
   * 每隔1小时清理一次缓存大于1个月
   */
  @Scheduled(fixedRate = 1000 * 60 * 60)
  @Transactional
  public void cleanJob() {
    log.info("定时清理任务开始");
    // The cutoff is exactly one calendar month before now, and each matching shop's rows are
    // removed from six shop-keyed stores inside this method's single transaction.
    List<ShopInfo> shopInfoList = shopInfoDao.findByEnterTimeBefore(DateUtils.addMonths(new Date(), -1));

    for (ShopInfo shopInfo : shopInfoList) {
      String shop = shopInfo.getShop();
      shopInfoDao.deleteByShop(shop);
      shopSkuBarcodeDao.deleteByShop(shop);
      shopSkuDao.deleteByShop(shop);
      skuFavoriteDao.deleteByShop(shop);
      skuFavCategoryDao.deleteByShop(shop);
      billNumberDao.deleteByShop(shop);
    }

    // 清理已经上传7天前的数据
    saleDao.deleteByUploadedEqualsAndUploadTimeBefore(true, DateUtils.addDays(new Date(), -7));
    // Each call computes its own seven-day cutoff. Only rows flagged uploaded match, so this job
    // never deletes a bill that has not been uploaded, however old.
    saleReturnDao.deleteByUploadedEqualsAndUploadTimeBefore(true, DateUtils.addDays(new Date(), -7));

    log.info("定时清理任务结束");
  }

  /**
   * 每10分钟上传一次销售单
   */
  @Scheduled(fixedDelay = 1000 * 60 * 10)
  @Transactional
  public void uploadSale() {
    // fixedDelay waits 10 minutes after each run ends. A run takes one page of at most 20
    // unuploaded bills. Uploaded bills drop out of the query, so the next run picks up the
    // following ones. A page of which nothing was uploaded is passed over by the next run, and
    // after the last page the runs start again from the first.
    log.info("定时上传销售单开始");
    // The query is run again on every call, so the page number indexes the current set of
    // unuploaded rows, not a fixed list.
    Page<Sale> salePage = saleDao.findByUploaded(false,
        PageRequest.of(salePageNo, 20, Sort.by("id")));
    List<Sale> saleList = salePage.getContent();
    int uploadedCount = 0;
    for (Sale sale : saleList) {
      String domain = getDomain(sale.getShop());
      // Bills of a shop with no cached info or no domain stay unuploaded and are retried whenever
      // the runs come back to their page.
      if (domain == null) {
        continue;
      }
      ExtResponse response = null;
      // The stored JSON text of the bill is parsed into BSale and posted as the request body.
      BSale bSale = JSON.parseObject(sale.getJson(), BSale.class);
      try {
        log.info("开始上传销售单，单号：{}，id：{}", bSale.getLocalNumber(), bSale.getId());
        // The {shop} placeholder is filled from the bill's shop, and the URL prefix is the domain
        // cached in ShopInfo.
        response = restTemplate.postForObject(domain + "/s/{shop}/dposlocal/uplodSale", bSale,
            ExtResponse.class, sale.getShop());
      } catch (RestClientException e) {
        // A ResourceAccessException means the server could not be reached, so the rest of the page
        // is left for a later run instead of failing bill after bill.
        if (e instanceof ResourceAccessException) {
          log.error("网络连接出错，下一轮重新上传");
          try {
            // 暂停一会
            Thread.sleep(1000 * 10);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          // Returning here skips the counter update, so the next run reads the same page. Bills
          // saved earlier in this run still commit, because the method returns normally.
          return;
        }
        // Any other REST failure, such as an error status, affects only this bill, and the loop
        // moves on.
        log.error("上传销售单出错", e);
        continue;
      }
      // Only a success response marks the bill uploaded. A failed response leaves it for a later
      // run. The saves commit when the method's transaction ends.
      if (response.getSuccess()) {
        log.info("完成上传销售单，单号：{}，id：{}", bSale.getLocalNumber(), bSale.getId());
        sale.setUploaded(true);
        sale.setUploadTime(new Date());
        saleDao.save(sale);
        uploadedCount++;
      }
    }
    // With page 2 holding 20 bills and more behind it: 0 uploaded gives 3, and 3 uploaded keeps 2.
    // On the last page, 0 uploaded gives 0.
    salePageNo = uploadedCount > 0 ? salePageNo : salePage.hasNext() ? salePageNo + 1 : 0;
    log.info("定时上传销售单结束");
  }

  /**
   * 每20分钟上传一次销售退货单
   */
  @Scheduled(fixedDelay = 1000 * 60 * 20)
  @Transactional
  public void uploadSaleReturn() {
    log.info("定时上传退货单开始");
    // Same page-of-20 cycle as uploadSale, applied to SaleReturn rows with its own counter and a
    // 20-minute delay.
    Page<SaleReturn> salePage = saleReturnDao.findByUploaded(false,
        PageRequest.of(saleReturnPageNo, 20, Sort.by("id")));
    List<SaleReturn> saleList = salePage.getContent();
    int uploadedCount = 0;
    for (SaleReturn saleReturn : saleList) {
      String domain = getDomain(saleReturn.getShop());
      if (domain == null) {
        continue;
      }
      ExtResponse response = null;
      BSaleReturn bSale = JSON.parseObject(saleReturn.getJson(), BSaleReturn.class);
      try {
        log.info("开始上传退货单，单号：{}，id：{}", bSale.getLocalNumber(), bSale.getId());
        response = restTemplate.postForObject(domain + "/s/{shop}/dposlocal/uploadSaleReturn", bSale,
            ExtResponse.class, saleReturn.getShop());
      } catch (RestClientException e) {
        if (e instanceof ResourceAccessException) {
          log.error("网络连接出错，下一轮重新上传");
          try {
            // 暂停一会
            Thread.sleep(1000 * 10);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          // As in uploadSale, the early return keeps saleReturnPageNo unchanged for the next run.
          return;
        }
        log.error("上传退货单出错", e);
        continue;
      }
      if (response.getSuccess()) {
        log.info("完成上传退货单，单号：{}，id：{}", bSale.getLocalNumber(), bSale.getId());
        saleReturn.setUploaded(true);
        saleReturn.setUploadTime(new Date());
        saleReturnDao.save(saleReturn);
        uploadedCount++;
      }
    }
    saleReturnPageNo = uploadedCount > 0 ? saleReturnPageNo
        : salePage.hasNext() ? saleReturnPageNo + 1 : 0;
    log.info("定时上传退货单结束");
  }

  /**
   * Returns null both when the shop has no cached ShopInfo and when its cached domain is null.
   * Callers skip the bill in either case.
   */
  private String getDomain(String shop) {
    ShopInfo shopInfo = shopInfoDao.findByShop(shop);
    if (shopInfo == null) {
      return null;
    }
    return shopInfo.getDomain();
  }
}
