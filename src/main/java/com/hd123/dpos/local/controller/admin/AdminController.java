/*
 * Exposes admin GET endpoints under admin. They drop one or several database tables through
 * JdbcTemplate, restart the application, and list sales or sale returns, optionally filtered by
 * shop. Every table name passes through checkTableName before it is formatted into the DROP
 * statement. A removeTable whose drop succeeds, and every removeTables call, ends with
 * Application.restart(). The class-level @Transactional puts the public methods under Spring
 * transactions.
 */
package com.hd123.dpos.local.controller.admin;

import com.hd123.dpos.local.Application;
import com.hd123.dpos.local.dao.SaleDao;
import com.hd123.dpos.local.dao.SaleReturnDao;
import com.hd123.dpos.local.entity.Sale;
import com.hd123.dpos.local.entity.SaleReturn;
import com.hd123.lab.ext.type.ExtResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("admin")
@Transactional
public class AdminController {
  private static final Logger log = LoggerFactory.getLogger(AdminController.class);

  /** 允许的表名字符，防止通过表名注入SQL */
  private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z0-9_.$]+");
  
  @Autowired
  private JdbcTemplate jdbcTemplate;
  
  @Autowired
  private SaleDao saleDao;
  
  @Autowired
  private SaleReturnDao saleReturnDao;
  
  @RequestMapping(value = "removeTable", method = RequestMethod.GET)
  public ExtResponse<String> removeTable(@RequestParam("table") String table) {
    // An invalid name throws IllegalArgumentException here, before any SQL runs, so no restart
    // happens. A failing drop also propagates and skips the restart.
    jdbcTemplate.update(String.format("drop table %s", checkTableName(table)));
    // The restart only runs after the drop statement has completed.
    Application.restart();
    ExtResponse<String> ret = new ExtResponse<>();
    ret.setData(table);
    return ret;
  }
  
  @RequestMapping(value = "removeTables", method = RequestMethod.GET)
  public ExtResponse<List<String>> removeTables(@RequestParam("table") String[] tables) {
    List<String> success = new ArrayList<>();
    Map<String, String> fields = new HashMap<>();
    // Each table is handled on its own. Any failure, including a rejected name, is caught and
    // recorded, so the remaining tables are still tried.
    for (String table : tables) {
      try {
        jdbcTemplate.update(String.format("drop table %s", checkTableName(table)));
        success.add(table);
      } catch (Throwable e) {
        log.error(String.format("删除%s表出错", table));
        // fields maps each failed table to its exception message. success keeps the succeeding
        // tables in request order.
        fields.put(table, e.getLocalizedMessage());
      }
    }
    // The restart runs even when every drop failed or the array was empty.
    Application.restart();
    ExtResponse<List<String>> ret = new ExtResponse<>();
    ret.setData(success);
    ret.setFields(fields);
    return ret;
  }
  
  @RequestMapping(value = "restart", method = RequestMethod.GET)
  public ExtResponse<Void> restart() {
    Application.restart();
    return new ExtResponse<>();
  }
  
  @RequestMapping(value = "sales", method = RequestMethod.GET)
  public ExtResponse<List<Sale>> sales(@RequestParam(value = "shop", required = false) String shop) {
    List<Sale> saleList;
    // A null, empty or whitespace-only shop returns every sale; findAll's result is copied into a
    // new list with forEach.
    if (StringUtils.isNotBlank(shop)) {
      saleList = saleDao.findByShop(shop);
    } else {
      saleList = new ArrayList<>();
      saleDao.findAll().forEach(saleList::add);
    }
    
    ExtResponse<List<Sale>> ret = new ExtResponse<>();
    ret.setData(saleList);
    return ret;
  }
  
  @RequestMapping(value = "saleReturns", method = RequestMethod.GET)
  public ExtResponse<List<SaleReturn>> saleReturns(@RequestParam(value = "shop", required = false) String shop) {
    List<SaleReturn> saleReturnList;
    // Same rule as sales: a blank shop lists every sale return.
    if (StringUtils.isNotBlank(shop)) {
      saleReturnList = saleReturnDao.findByShop(shop);
    } else {
      saleReturnList = new ArrayList<>();
      saleReturnDao.findAll().forEach(saleReturnList::add);
    }
    
    ExtResponse<List<SaleReturn>> ret = new ExtResponse<>();
    ret.setData(saleReturnList);
    return ret;
  }

  private static String checkTableName(String table) {
    // A null name is rejected, and so is an empty one, because the pattern needs at least one
    // allowed character.
    if (table == null || !TABLE_NAME.matcher(table).matches()) {
      throw new IllegalArgumentException("invalid table name: " + table);
    }
    return table;
  }
}
