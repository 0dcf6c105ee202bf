/*
 * Exposes two test endpoints under /test. One runs the SKU CSV import with fixed arguments and
 * returns every ShopSku row as text. The other downloads a fixed URL into a fixed local directory
 * and returns the saved file's path.
 */
package com.hd123.dpos.local.controller;

import com.hd123.dpos.local.dao.ShopSkuDao;
import com.hd123.dpos.local.service.impl.importer.sku.ShopSkuImporter;
import com.hd123.dpos.local.utils.DownloadUtil;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class ImportCsvTestController {
  @Autowired
  private ShopSkuDao shopSkuDao;

  @Autowired
  private ShopSkuImporter shopSkuImporter;

  @RequestMapping("/importCsv")
  String importCsvTest() {
    try {
      shopSkuImporter.impCsv("a02c0702", "C:\\Users\\jdoe\\Documents\\abc.csv");
    } catch (IOException e) {
      // An import IOException is returned as the response body, so the request still succeeds.
      return e.getMessage();
    }
    return shopSkuDao.findAll().toString();
  }

  @RequestMapping("/download")
  String download() {
    try {
      File file = DownloadUtil.download("http://download.example/client/updates.xml",
          "C:\\Users\\jdoe\\AppData\\Local\\Temp\\");
      return file.getPath();
    } catch (Exception e) {
      // Wrapping the failure makes it unchecked, so it reaches the catch-all Throwable handler and
      // is answered with 500.
      throw new RuntimeException(e);
    }
  }

}
