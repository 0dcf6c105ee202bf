/*
 * Exposes REST endpoints that record the shop a client enters and keep one background SyncShopSku
 * thread per shop refreshing its SKU data from the remote dpos domain. enterShop saves the
 * incoming BAppInfo as JSON on the ShopInfo record under a per-shop lock, tells the sync threads
 * of every other shop to stop, and starts a new thread for this shop unless one is still alive.
 * The thread's first run waits until an hour has passed since the last recorded data update. get
 * returns the stored BAppInfo parsed back from JSON.
 */
package com.hd123.dpos.local.controller.shop;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.dao.ShopInfoDao;
import com.hd123.dpos.local.entity.ShopInfo;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.biz.entity.EntityNotFoundException;
import com.hd123.rumba.commons.lang.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping(value = "shopInfo")
@Transactional
public class ShopInfoController {
  private static final Logger log = LoggerFactory.getLogger(ShopInfoController.class);

  // Requests for different shops hold different locks, so the map itself is synchronized.
  private Map<String, SyncShopSku> threadWeakHashMap = Collections
      .synchronizedMap(new WeakHashMap<>());

  @Autowired
  private ShopInfoDao shopInfoDao;

  @Autowired
  private ApplicationContext applicationContext;

  @Autowired
  private RestTemplate restTemplate;

  /**
   * One monitor object per shop id; putIfAbsent followed by get gives concurrent requests for the
   * same shop the same monitor, and entries are never removed.
   */
  private Map<String, Object> locks = new ConcurrentHashMap<>();

  @RequestMapping(value = "enterShop", method = RequestMethod.POST)
  public ExtResponse<Void> enterShop(@RequestBody BAppInfo bAppInfo) throws DposException {
    // The shop id keys the lock, the ShopInfo record and the thread map.
    String shop = bAppInfo.getShop().getId();
    log.info("进入门店" + shop);
    locks.putIfAbsent(shop, new Object());
    synchronized (locks.get(shop)) {
      ShopInfo shopInfo = shopInfoDao.findByShop(shop);
      if (shopInfo == null) {
        createShopInfo(shop, bAppInfo);
        stopOtherShopJob(shop); // 门店切换
        startJob(shop, 0, getDomain(bAppInfo));
      } else {
        // Read before the update; updateShopInfo changes only enter time, app info and domain, so
        // this is the time of the previous import.
        Date lastDataUpdateTime = shopInfo.getDataUpdateTime();
        updateShopInfo(shopInfo, bAppInfo);
        stopOtherShopJob(shop);

        SyncShopSku syncShopSku = threadWeakHashMap.get(shop);
        if (syncShopSku != null && !syncShopSku.getState().equals(Thread.State.TERMINATED)) {
          // 已经存在shop任务,且任务未运行结束
          return new ExtResponse<>();
        }
        // 后台开启的shop任务已经运行结束，立马开启新的shop任务
        if (lastDataUpdateTime == null) {
          startJob(shop, 0, getDomain(bAppInfo));
        } else {
          if (new Date().getTime() - lastDataUpdateTime.getTime() > 60 * 60 * 1000) {
            // 距离上次数据更新已经超过1小时
            startJob(shop, 0, getDomain(bAppInfo));
          } else { // 否则延迟执行
            // Example: an update 20 minutes ago gives 3,600,000 − 1,200,000 = 2,400,000 ms, so the
            // download starts in 40 minutes; an update 90 minutes ago takes the branch above and
            // starts at once.
            long delay = 60 * 60 * 1000 - (new Date().getTime() - lastDataUpdateTime.getTime());
            startJob(shop, delay, getDomain(bAppInfo));
          }
        }
      }
      return new ExtResponse<>();
    }
  }

  @RequestMapping(value = "get", method = RequestMethod.GET)
  public ExtResponse<BAppInfo> get(@RequestParam("shop") String shop)
      throws EntityNotFoundException {
    // Throws EntityNotFoundException for a shop never entered; otherwise returns the app info as
    // last saved by enterShop.
    Assert.hasText(shop, "shop");
    ShopInfo shopInfo = shopInfoDao.findByShop(shop);
    if (shopInfo == null) {
      throw new EntityNotFoundException("未找到门店");
    }
    String appInfo = shopInfo.getAppInfo();
    BAppInfo bAppInfo = JSON.parseObject(appInfo, BAppInfo.class);
    ExtResponse<BAppInfo> ret = new ExtResponse<>();
    ret.setData(bAppInfo);
    return ret;
  }

  /**
   * getDomain runs before save and throws DposException when no dpos app is listed.
   */
  private void updateShopInfo(ShopInfo shopInfo, @RequestBody BAppInfo bAppInfo)
      throws DposException {
    shopInfo.setEnterTime(new Date());
    shopInfo.setAppInfo(JSON.toJSONString(bAppInfo));
    shopInfo.setDomain(getDomain(bAppInfo));
    shopInfoDao.save(shopInfo);
  }

  private void createShopInfo(String shop, @RequestBody BAppInfo bAppInfo) throws DposException {
    ShopInfo shopInfo = new ShopInfo();
    shopInfo.setShop(shop);
    shopInfo.setAppInfo(JSON.toJSONString(bAppInfo));
    shopInfo.setEnterTime(new Date());
    shopInfo.setDomain(getDomain(bAppInfo));
    shopInfoDao.save(shopInfo);
  }

  /**
   * Replaces any earlier thread registered under this shop, then starts the new one, which sleeps
   * initialDelay ms before its first download.
   */
  private void startJob(String shop, long initialDelay, String domain) {
    SyncShopSku syncShopSku = new SyncShopSku(shop, initialDelay, applicationContext, domain,
        restTemplate);
    threadWeakHashMap.put(shop, syncShopSku);
    syncShopSku.start();
  }

  /**
   * Sets exit and interrupts each other shop's thread; a sleeping or polling thread stops at once,
   * while a running download or import finishes first and the thread then stops at its next exit
   * check or sleep.
   */
  private void stopOtherShopJob(String shop) {
    // A copy of the keys, taken under the map's lock, so another request can change the map.
    Iterator<String> iterator = new ArrayList<>(threadWeakHashMap.keySet()).iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (key.equals(shop))
        continue;

      SyncShopSku thread = threadWeakHashMap.get(key);
      thread.exit = true;
      thread.interrupt();// 该方法在 wait 或者 sleep的时候才会有效
    }
  }

  /**
   * A matching app with a null domain throws just as no match does.
   */
  private String getDomain(BAppInfo bAppInfo) throws DposException {
    String domain = null;
    for (BStackInfo stackInfo : bAppInfo.getApps()) {
      if (stackInfo.getAppId().equalsIgnoreCase("dpos")) {
        domain = stackInfo.getDomain();
        break;
      }
    }
    if (domain == null) {
      throw new DposException("dpos domain不能为空");
    }
    return domain;
  }

}
