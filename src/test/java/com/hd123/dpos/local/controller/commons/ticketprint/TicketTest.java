/*
 * Tests how TicketMgr and TicketJSONFormat lay out sale receipts. The tests check the printed
 * width for each paper size, column wrapping, template loops and conditions, money formatting, and
 * the sample receipt printed by TicketMgr.main. request builds the one sale that the width and
 * formatting tests render, and widest measures the result in print columns.
 */
package com.hd123.dpos.local.controller.commons.ticketprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hd123.dpos.local.controller.commons.BUcn;
import com.hd123.dpos.local.controller.sale.BSale;
import com.hd123.dpos.local.controller.sale.BSaleLine;
import com.hd123.dpos.local.controller.sale.BSalePrintInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.tapestry5.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The receipt layout rules. */
public class TicketTest {

  /**
   * Builds a one-line sale whose item name and footer are each wider than 48 GBK bytes, so every
   * paper width tested has to wrap them. Payments and member data are not set.
   */
  private static BSalePrintInfoRequest request(int width) {
    BSale sale = new BSale();
    sale.setNumber("N1");
    sale.setPosNo("7");
    BUcn cashier = new BUcn();
    cashier.setCode("001");
    sale.setCashier(cashier);
    BSaleLine line = new BSaleLine();
    BUcn sku = new BUcn();
    sku.setName("很长很长的商品名称很长很长的商品名称很长很长的商品名称");
    line.setSku(sku);
    // Price 1.5 times quantity 2 gives amount 3, which printsMoneyWithTwoPlaces expects to see
    // printed as 1.50 and 3.00.
    line.setPrice(new BigDecimal("1.5"));
    line.setQty(new BigDecimal("2"));
    line.setAmount(new BigDecimal("3"));
    sale.getLines().add(line);
    sale.setAmount(new BigDecimal("3"));
    sale.setQty(new BigDecimal("2"));
    BSalePrintInfoRequest request = new BSalePrintInfoRequest();
    request.setSale(sale);
    request.setSaleTicketWidth(width);
    request.setTicketBottom("谢谢惠顾 Thank you for shopping with us, welcome back again soon!");
    return request;
  }

  /** The widest printed line, trailing blanks left out. */
  private static int widest(String ticket) {
    int widest = 0;
    // Splitting on an optional \r handles the CRLF line ends the formatter writes. Each line is
    // measured in GBK bytes, so a Chinese character counts as two columns and an ASCII one as one.
    // Trailing blanks are stripped so padding does not count.
    for (String line : ticket.split("\r?\n"))
      widest = Math.max(widest, line.stripTrailing().getBytes(Charset.forName("GBK")).length);
    return widest;
  }

  @Test
  public void keepsEachPaperWidth() throws Exception {
    // Paper of 58, 75 and 80 mm must print exactly 32, 40 and 48 columns. Equality means at least
    // one line fills the width and none goes past it.
    assertEquals(32, widest(new TicketMgr().saleTicket(request(58))));
    assertEquals(40, widest(new TicketMgr().saleTicket(request(75))));
    assertEquals(48, widest(new TicketMgr().saleTicket(request(80))));
  }

  @Test
  public void wrapsWideAndNarrowCharactersAtTheColumns() throws Exception {
    TicketJSONFormat format = new TicketJSONFormat("");
    // With 32 columns, the 40 ASCII digits break after 31 characters, while 16 wide characters
    // fill all 32 columns.
    List<String> ascii = format.toStringListOfClomuns(32, "0123456789012345678901234567890123456789");
    assertEquals(List.of("0123456789012345678901234567890", "123456789"), ascii);
    List<String> wide = format.toStringListOfClomuns(32, "一二三四五六七八九十一二三四五六七八九十");
    assertEquals(List.of("一二三四五六七八九十一二三四五六", "七八九十"), wide);
  }

  @Test
  public void skipsLoopsOverEmptyListsAndJoinsSpacedConditions() throws Exception {
    JSONObject data = new JSONObject("{\"payments\":[],\"a\":\"1\",\"b\":\"2\"}");
    // The payments array is empty, so the loop body prints nothing and only "end" with its CRLF
    // remains.
    assertEquals("end\r\n",
        TicketJSONFormat.format(data, "${loop d:payments}\n${d.amount}\n${endloop}\nend"));
    // Both eq tests joined by the spaced && must hold: b filled with '2' gives yes, and '3' gives
    // no.
    String condition = "${if eq(a,'1') && eq(b,'%s')}\nyes\n${else}\nno\n${endif}";
    assertEquals("yes\r\n", TicketJSONFormat.format(data, String.format(condition, "2")));
    assertEquals("no\r\n", TicketJSONFormat.format(data, String.format(condition, "3")));
  }

  @Test
  public void printsMoneyWithTwoPlacesAndSkipsEmptySections() throws Exception {
    String ticket = new TicketMgr().saleTicket(request(58));
    // (?s) lets .* run across lines. The item's detail line must show the price as 1.50, the
    // quantity as 2 and the amount as 3.00, separated by blanks and ending in CRLF.
    assertTrue(ticket.matches("(?s).*\n +1\\.50 +2 +3\\.00\r\n.*"), ticket);
    assertTrue(ticket.matches("(?s).*商品合计: +2 +3\\.00\r\n.*"), ticket);
    // The sale sets no payment or points data, so the lines labelled 找零 and 当前积分 must be left out
    // entirely.
    assertFalse(ticket.contains("找零"), ticket);
    assertFalse(ticket.contains("当前积分"), ticket);
    assertTrue(ticket.startsWith("销售单号:N1"), ticket);
    assertTrue(ticket.contains("谢谢惠顾"));
  }

  @Test
  public void mainPrintsTheSampleReturnReceipt() throws Exception {
    // System.out is swapped for a UTF-8 capture so that main's output can be read back. The
    // finally block restores it even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      TicketMgr.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString("UTF-8").contains("退货单号:190117-002"));
  }
}
