/*
 * Drives the return and sale print endpoints and the return endpoints through ServiceTestSupport.
 * sample reads a JSON request from the test classpath, ticket posts it and takes the text at
 * /data/ticket, and assertWidth checks every printed line against a paper width. The return test
 * first copies shop s001 under its own id on SHOP_SERVER and enters it, so the numbering it checks
 * belongs to that shop alone.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.util.StreamUtils;

/** Returns, and the receipts of sales and returns. */
public class SaleReturnTest extends ServiceTestSupport {

  /**
   * Returns an ObjectNode so tests can change fields with put before posting; the cast fails if
   * the file's root is not a JSON object.
   */
  private ObjectNode sample(String name) throws Exception {
    return (ObjectNode) mapper.readTree(StreamUtils.copyToString(
        getClass().getResourceAsStream("/" + name), StandardCharsets.UTF_8));
  }

  private String ticket(String url, JsonNode request) throws Exception {
    return post(url, request).at("/data/ticket").asText();
  }

  /** Asserts that no printed line is wider than the paper's columns. */
  static void assertWidth(int columns, String ticket) {
    // Width is counted in GBK bytes, so a Chinese character takes two columns and an ASCII
    // character one; sixteen Chinese characters already fill 32 columns. The failing line becomes
    // the assertion message.
    for (String line : ticket.split("\r?\n"))
      assertTrue(line.getBytes(Charset.forName("GBK")).length <= columns, line);
  }

  @Test
  public void printsTheSaleReceipt() throws Exception {
    ObjectNode request = sample("sale-print-sample.json");
    String ticket = ticket("/s001/sale/v2/get/printInfo", request);
    for (String text : new String[] { "XJ门店", "头部广告", "销售单号:190116-003", "收银机号:2", "托利多",
        "7.89", "111.11", "应收:", "现金:", "找零:", "交易时间:    2019-01-16 16:36:28", "尾部广告" })
      assertTrue(ticket.contains(text), text + " in\n" + ticket);
    // Without points or balance in the request, no points line is printed.
    assertTrue(!ticket.contains("当前积分"));
    assertWidth(32, ticket);

    // put changes request in place and returns it, so this width and the later puts all carry into
    // the following calls.
    String wide = ticket("/s001/sale/v2/get/printInfo", request.put("saleTicketWidth", 80));
    assertTrue(wide.contains("------------------------------------------------"));
    assertWidth(50, wide);

    // With width 58, the number flag and the balance fields set, the receipt shows a different
    // sale number, the 34.50 balance and a points line.
    request.put("saleTicketWidth", 58).put("saleTicketEncryptNumber", true)
        .put("printBalance", true).put("points", 12).put("balance", 34.5);
    String member = ticket("/s001/sale/v2/get/printInfo", request);
    assertTrue(member.contains("销售单号:190116-9339"));
    assertTrue(member.contains("34.50") && member.contains("当前积分:"), member);
  }

  @Test
  public void printsTheReturnReceipt() throws Exception {
    String ticket = ticket("/s001/salereturn/v2/get/printInfo", sample("return-print-sample.json"));
    assertTrue(ticket.contains("退货单号:190117-002"), ticket);
    assertTrue(ticket.contains("ceshi2"));
    // (?s) lets .* run across line breaks, and ' +' accepts any run of padding spaces between the
    // label and 73.32.
    assertTrue(ticket.matches("(?s).*应退: +73.32.*"), ticket);
  }

  @Test
  public void createsAndSavesReturnsOnce() throws Exception {
    SHOP_SERVER.copyShop("s001", "ret1");
    enterShop("ret1");
    ObjectNode saleReturn = (ObjectNode) post("/ret1/salereturn/v2/create?posNo=1", "")
        .get("data");
    assertTrue(saleReturn.hasNonNull("id"));
    assertTrue(saleReturn.get("localNumber").asText().startsWith("LC1"));
    assertEquals("张三", saleReturn.at("/cashier/name").asText());
    // An unknown shop gets HTTP 401 along with a failure body.
    assertFails(post("/nowhere/salereturn/v2/create?posNo=1", "", 401), "当前门店未缓存信息");

    // Totals match the single line, 3.45 x 2 = 6.9, paid fully in cash.
    saleReturn.put("qty", 2).put("amount", 6.9);
    ObjectNode line = saleReturn.putArray("lines").addObject();
    line.put("id", "l1").put("price", 3.45).put("qty", 2).put("amount", 6.9);
    line.putObject("sku").put("id", "ret1-sku-1").put("name", "可口可乐");
    saleReturn.putArray("payments").addObject().put("payChannel", "cash").put("paidAmount", 6.9);
    String id = saleReturn.get("id").asText();
    assertEquals(id, post("/ret1/salereturn/v2/save", saleReturn).get("data").asText());
    assertEquals(id, get("/admin/saleReturns?shop=ret1").at("/data/0/id").asText());
    // Saving the same id a second time is refused.
    assertFails(post("/ret1/salereturn/v2/save", saleReturn), "重复调用");
    // The next return created on the same POS continues the numbering, ending in -002.
    String next = post("/ret1/salereturn/v2/create?posNo=1", "").at("/data/localNumber").asText();
    assertTrue(next.endsWith("-002"), next);

    // Each invalid copy gets a fresh id so the duplicate check does not answer first; a total
    // quantity of 0 is refused.
    assertFails(post("/ret1/salereturn/v2/save", saleReturn.deepCopy().put("id", "r2")
        .put("qty", 0)), "总数量必须大于0");
    ObjectNode negative = saleReturn.deepCopy().put("id", "r3");
    ((ObjectNode) negative.at("/lines/0")).put("price", -1);
    // Line numbers in the message count from 1.
    assertFails(post("/ret1/salereturn/v2/save", negative), "第 1 行，商品价格必须大于等于0");
    ObjectNode noChannel = saleReturn.deepCopy().put("id", "r4");
    ((ObjectNode) noChannel.at("/payments/0")).put("payChannel", "");
    // A blank pay channel is rejected with HTTP 400; only the status is checked.
    post("/ret1/salereturn/v2/save", noChannel, 400);
  }
}
