/*
 * Bulk-loads a CSV file into the table named after the class of the subclass's getObject() result,
 * using JdbcTemplate and the Derby SYSCS_UTIL.SYSCS_IMPORT_DATA procedure. impCsv first deletes
 * the shop's existing rows, then copies the CSV without its header into a temp file and imports
 * that file, using the header line as the column list.
 */
package com.hd123.dpos.local.service.impl.importer.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractImporter {
  @Autowired
  protected JdbcTemplate jdbcTemplate;

  protected String tableName;

  /**
   * getObject runs while the subclass is still being constructed, so it must not depend on the
   * subclass's own fields; a null result fails construction.
   */
  public AbstractImporter() {
    Object object = getObject();
    if (object == null) {
      throw new RuntimeException(MessageFormat.format("类{0}的getObject不可返回null",
          getClass().getSimpleName()));
    }

    tableName = object.getClass().getSimpleName();
  }

  protected abstract Object getObject();

  public void impCsv(String shop, String filePath) throws IOException {
    prepareStage(shop);
    doCsvImport(filePath);
  }

  private void prepareStage(String shop) {
    String sql = "DELETE FROM " + tableName + " WHERE shop=?";
    jdbcTemplate.update(sql, shop);
  }

  public void doCsvImport(String filePath) throws IOException {
    File file = new File(filePath);
    if (!file.exists()) {
      throw new RuntimeException(MessageFormat.format("找不到{0}文件", filePath));
    }

    // Temp file is named by the current milliseconds in the source file's directory. It is
    // deleted whether the import works or fails.
    final String tmpFile = file.getAbsoluteFile().getParent() + "/" + new Date().getTime();
    try {
      final String columns = prepareCsv(filePath, tmpFile);

      file = new File(tmpFile);
      if (file.exists()) {
        // Arguments in order: default schema, table, column list, no column indexes, file, default
        // column and character delimiters, UTF-8, and 0 so rows are appended rather than replacing
        // the table. Names are upper-cased to match how Derby stores unquoted identifiers.
        String sqlTemplate = "call syscs_util.syscs_import_data(null, ?, ?, null, ?, null, null, 'utf-8', 0)";
        jdbcTemplate.update(sqlTemplate, tableName.toUpperCase(), columns.toUpperCase(), tmpFile);
      }
    } finally {
      new File(tmpFile).delete();
    }
  }

  /**
   * Reads the whole file into memory; the header line must be a comma-separated list of target
   * column names. An empty file makes list.get(0) throw after the temp file is created, and
   * doCsvImport's finally still deletes it.
   */
  private String prepareCsv(String filePath, String tmpFile) throws IOException {
    BufferedReader bufferedReader = new BufferedReader(
        new FileReader(filePath, StandardCharsets.UTF_8));

    String line;
    List<String> list = new ArrayList<String>();
    while ((line = bufferedReader.readLine()) != null) {
      list.add(line);
    }
    bufferedReader.close();

    File writeFile = new File(tmpFile);
    BufferedWriter bufferedWriter = new BufferedWriter(
        new FileWriter(writeFile, StandardCharsets.UTF_8, false));

    for (int i = 1; i < list.size(); i++) {// 跳过首行列名
      bufferedWriter.write(list.get(i));
      bufferedWriter.newLine();
    }

    bufferedWriter.close();
    return list.get(0);
  }
}
