package com.hd123.dpos.local.utils;

import com.hd123.dpos.local.controller.commons.DposException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 下载文件
 */
public class DownloadUtil {

  /**
   * 把 url 下载到 saveDir 下的一个新文件中，每次下载的文件名都不同。
   *
   * @return 下载的文件
   * @throws DposException 下载失败
   */
  public static File download(String url, String saveDir) throws DposException {
    File file = null;
    try (InputStream in = new URL(url).openStream()) {
      File dir = new File(saveDir);
      dir.mkdirs();
      file = File.createTempFile("download-", null, dir);
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return file;
    } catch (Exception e) {
      // A failed download leaves no file behind.
      if (file != null)
        file.delete();
      throw new DposException(e, "下载{0}出错：{1}", url, e.getMessage());
    }
  }
}
