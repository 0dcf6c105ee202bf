/*
 * Runs one shop's data sync as a background thread: after an optional initial delay it asks the
 * dpos domain to start an export job, polls the job's progress until it yields CSV file URLs,
 * downloads four files to the temp directory and imports them through the importer beans. During
 * the import the ShopInfo record is marked invalid; afterwards it is marked valid with a new
 * update time. Every cycle, successful or not, is followed by an hour's sleep. The exit flag and
 * interrupts, set by ShopInfoController, end the loop.
 */
package com.hd123.dpos.local.controller.shop;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.dao.ShopInfoDao;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.dpos.local.service.impl.importer.sku.ShopSkuBarCodeImporter;
import com.hd123.dpos.local.service.impl.importer.sku.ShopSkuImporter;
import com.hd123.dpos.local.service.impl.importer.sku.SkuFavCategoryImporter;
import com.hd123.dpos.local.service.impl.importer.sku.SkuFavoriteImporter;
import com.hd123.dpos.local.utils.DownloadUtil;
import com.hd123.lab.ext.type.ExtResponse;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SyncShopSku extends Thread {
  private static final Logger log = LoggerFactory.getLogger(SyncShopSku.class);

  /**
   * 初次启动时候 无需进行延时 后台间隔开启任务时候，应该有一定的延时
   *
   * @param initialDelay 开启任务的延迟 ms
   */
  public SyncShopSku(String shop, long initialDelay, ApplicationContext applicationContext,
                     String domain, RestTemplate restTemplate) {
    // The thread is named after the shop.
    super(shop);
    this.initialDelay = initialDelay;
    this.applicationContext = applicationContext;
    this.shop = shop;
    this.domain = domain;
    this.restTemplate = restTemplate;
  }

  private long initialDelay = 0;
  private ApplicationContext applicationContext;
  private String shop;
  private String domain;
  private RestTemplate restTemplate;

  // 使得正确的停止线程
  public volatile boolean exit = false;

  @Override
  public void run() {
    log.info("线程开始执行");
    // Zero means start at once; an interrupt during the delay ends the thread before any download.
    if (initialDelay != 0) {
      try {
        Thread.sleep(initialDelay);
      } catch (InterruptedException e) {
        return;
      }
    }
    while (!exit) {
      try {
        log.info("{}门店启动下载任务", shop);
        ExtResponse response = restTemplate
            .getForObject(this.domain + "/s/{shop}/dposlocal/exportData", ExtResponse.class, shop);
        if (response.getSuccess()) {
          log.info("{}门店启动下载任务成功", shop);
          // The export reply's data is the job name that getDataUrl polls.
          String jobName = response.getData().toString();
          Map<String, Object> resultMap = getDataUrl(jobName);

          // An export that did not finish in time waits for the next hourly run.
          if (resultMap == null && !exit) {
            throw new DposException(shop + "门店导出任务未完成");
          }
          // Reached with a null map only when exit is set, so a thread stopped during polling
          // returns without downloading, whether or not the map arrived.
          if (exit) {
            return;
          }
          log.info("{}获取csv文件地址:{}", shop, JSON.toJSONString(resultMap));
          // 下载 并导入
          String shopSkuUrl = resultMap.get("ShopSku").toString();
          // Each of the four keys must be in the job result; a missing one throws
          // NullPointerException, which the Throwable branch logs, and the cycle ends.
          String shopSkuBarCodeUrl = resultMap.get("shopSkuBarcode").toString();
          String skuFavCategoryUrl = resultMap.get("SkuFavCategory").toString();
          String skuFavoriteUrl = resultMap.get("SkuFavorite").toString();

          String saveDir = System.getProperty("java.io.tmpdir");
          File shopSku = DownloadUtil.download(shopSkuUrl, saveDir);
          File shopSkuBarCode = DownloadUtil.download(shopSkuBarCodeUrl, saveDir);
          File skuFavCategory = DownloadUtil.download(skuFavCategoryUrl, saveDir);
          File skuFavoirite = DownloadUtil.download(skuFavoriteUrl, saveDir);

          // This thread is built with new in startJob, so the DAO and importers are looked up from
          // the context rather than injected.
          ShopInfoDao shopInfoDao = applicationContext.getBean(ShopInfoDao.class);
          ShopInfo shopInfo = shopInfoDao.findByShop(shop);
          // Saved as invalid before importing, so if any import throws, the record stays invalid
          // until a later cycle completes; a failed download above leaves the record untouched.
          shopInfo.setDataValid(false);
          shopInfoDao.save(shopInfo);

          log.info("{}门店开始导入数据", shop);
          ShopSkuImporter shopSkuImporter = applicationContext.getBean(ShopSkuImporter.class);
          shopSkuImporter.impCsv(shopInfo.getShop(), shopSku.getPath());
          ShopSkuBarCodeImporter shopSkuBarCodeImporter = applicationContext
              .getBean(ShopSkuBarCodeImporter.class);
          shopSkuBarCodeImporter.impCsv(shopInfo.getShop(), shopSkuBarCode.getPath());
          SkuFavCategoryImporter skuFavCategoryImporter = applicationContext
              .getBean(SkuFavCategoryImporter.class);
          skuFavCategoryImporter.impCsv(shopInfo.getShop(), skuFavCategory.getPath());
          SkuFavoriteImporter skuFavoriteImporter = applicationContext
              .getBean(SkuFavoriteImporter.class);
          skuFavoriteImporter.impCsv(shopInfo.getShop(), skuFavoirite.getPath());

          log.info("{}门店导入数据成功", shop);

          // enterShop measures its start delay from this time.
          shopInfo.setDataUpdateTime(new Date());
          shopInfo.setDataValid(true);
          shopInfoDao.save(shopInfo);

          log.info("{}门店更新数据状态和数据更新时间", shop);
        } else {
          log.info("{}门店启动下载任务失败", shop);
          log.error("门店{}请求导出csv文件出错，错误信息:{}", shop, response.getMessage().toString());
        }
      } catch (DposException e) {
        e.printStackTrace();
        log.error("导入csv出错1", e);
      } catch (IOException e) {
        e.printStackTrace();
        log.error("导入csv出错2", e);
      } catch (RestClientException e) {
        log.error("请求出错", e);
        e.printStackTrace();
      } catch (Throwable e) {
        log.error("未知错误", e);
        e.printStackTrace();
      }

      // 停止1小时
      try {
        log.info("{}门店进入等待", shop);
        // An interrupt here ends the thread; exit alone takes effect only when this sleep ends.
        Thread.sleep(60 * 60 * 1000); // 进入等待
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   * Polls up to 40 times, 3 seconds apart, and returns the result map as soon as the job reports
   * finished and successful; otherwise it returns null after about 120 seconds plus request time,
   * or sooner on exit.
   */
  private Map<String, Object> getDataUrl(String jobName) {
    int tot = 0;
    Map<String, Object> resultMap = null;
    while (!exit && tot++ < 40) {
      log.info("{}门店请求下载任务进度", shop);
      ExtProgressResponse jobProgressReponse = restTemplate.getForObject(
          this.domain + "/s/{shop}/job/query/progress?name={name}", ExtProgressResponse.class,
          shop, jobName);
      if (jobProgressReponse.getSuccess()) {
        log.info("{}门店请求下载任务进度成功", shop);
        BJobProgress jobProgress = jobProgressReponse.getData();
        // A job that finished without success is not singled out; polling continues until the
        // attempts run out.
        if (jobProgress != null && jobProgress.isFinished() && jobProgress.isSuccess()) {
          resultMap = (Map<String, Object>) jobProgress.getResult();
          break;
        }
      } else {
        log.info("{}门店请求下载任务进度失败", shop);
        log.error("门店{}请求进度出错，错误信息:{}", shop, jobProgressReponse.getMessage().toString());
      }
      try {
        Thread.sleep(3 * 1000);
      } catch (InterruptedException e) {
        // Setting exit makes run return without downloading and keeps its loop from starting
        // again.
        exit = true;
        break;
      }
    }

    return resultMap;
  }
}
