/*
 * Covers the sale endpoints: create, refreshAmount with its method names, and save. draft copies
 * s001 into a shop named for the test and creates a draft there, twoLineSale adds two priced
 * lines, and refresh posts the sale to refreshAmount and returns the recalculated sale from data.
 * The sale passed to refresh is not changed by it, so each call starts from whatever body the test
 * passes. assertDecimal compares amounts by value, and apportioned adds up the discount spread
 * onto lines.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Sales: create, refreshAmount through the basket engine, and save. */
public class SaleTest extends ServiceTestSupport {

  /**
   * Local numbers contain the day as yyMMdd, so the expected numbers are built from this.
   */
  private static final String TODAY = new SimpleDateFormat("yyMMdd").format(new Date());

  /**
   * Each test uses its own copy of s001, so local numbering starts at -001 for every test.
   */
  private ObjectNode draft(String shop) throws Exception {
    SHOP_SERVER.copyShop("s001", shop);
    enterShop(shop);
    return (ObjectNode) post("/" + shop + "/sale/v2/create?posNo=1", "").get("data");
  }

  /** Goods A at 3.45 x 2 and goods B at 9.99 x 1. */
  private ObjectNode twoLineSale(String shop) throws Exception {
    ObjectNode sale = draft(shop);
    ArrayNode lines = sale.putArray("lines");
    lines.add(line("A", shop + "-sku-1", "可口可乐", "3.45", "2"));
    lines.add(line("B", shop + "-sku-2", "康师傅方便面", "9.99", "1"));
    // qty 3 is the sum of the line quantities 2 + 1; the sale's amounts are left for refreshAmount
    // to fill.
    sale.put("qty", 3);
    return sale;
  }

  private ObjectNode line(String id, String sku, String name, String price, String qty) {
    ObjectNode line = mapper.createObjectNode();
    line.put("id", id);
    line.putObject("sku").put("id", sku).put("name", name);
    line.put("price", new BigDecimal(price));
    line.put("salePrice", new BigDecimal(price));
    line.put("qty", new BigDecimal(qty));
    // Exact BigDecimal product, for example 3.45 x 2 = 6.90.
    line.put("amount", new BigDecimal(price).multiply(new BigDecimal(qty)));
    return line;
  }

  private JsonNode refresh(String shop, String method, JsonNode sale) throws Exception {
    // method goes straight into the query string, so callers append extra parameters to it, as in
    // CHANGE_LINE_PRICE&srcId=A&amount=3.
    return post("/" + shop + "/sale/v2/refreshAmount?method=" + method, sale).get("data");
  }

  private static void assertAmounts(String amount, String discountAmount, JsonNode sale) {
    assertDecimal(amount, sale.get("amount"));
    assertDecimal(discountAmount, sale.get("discountAmount"));
  }

  private static void assertDecimal(String expected, JsonNode actual) {
    // compareTo ignores scale, so "3" matches 3.00; the node's text becomes the failure message.
    assertEquals(0, new BigDecimal(expected).compareTo(actual.decimalValue()), actual.toString());
  }

  /**
   * Adds favAmount over every ApportionedFavItem on every line, to show that a whole-sale discount
   * is spread onto the lines in full.
   */
  private static BigDecimal apportioned(JsonNode sale) {
    BigDecimal sum = BigDecimal.ZERO;
    for (JsonNode line : sale.get("lines"))
      for (JsonNode item : line.get("saleLineFavItems"))
        if (item.get("favType").asText().equals("ApportionedFavItem"))
          sum = sum.add(item.get("favAmount").decimalValue());
    return sum;
  }

  @Test
  public void createsADraftForTheEmployee() throws Exception {
    ObjectNode sale = draft("sale1");
    assertTrue(sale.hasNonNull("id"));
    // First sale of a fresh shop on posNo 1: LC1, today's yyMMdd, then -001.
    assertEquals("LC1" + TODAY + "-001", sale.get("localNumber").asText());
    assertEquals("0", sale.at("/cashier/code").asText());
    assertEquals("张三", sale.at("/cashier/name").asText());
    assertEquals(1, sale.get("discount").asInt());

    assertFails(post("/nowhere/sale/v2/create?posNo=1", "", 401), "当前门店未缓存信息，无法使用离线收银");
  }

  @Test
  public void changesLinePriceQuantityAndAmount() throws Exception {
    ObjectNode sale = twoLineSale("sale2");
    // A plain refresh gives 3.45 x 2 + 9.99 = 16.89 with no discount.
    assertAmounts("16.89", "0", refresh("sale2", "REFRESH", sale));

    JsonNode changed = refresh("sale2", "CHANGE_LINE_PRICE&srcId=A&amount=3", sale);
    // Line A at 3 gives 6.00 + 9.99 = 15.99, and the cut of 0.45 x 2 = 0.90 is kept as one fav
    // item on the line rather than as a sale discount.
    assertAmounts("15.99", "0", changed);
    JsonNode lineA = changed.at("/lines/0");
    assertDecimal("3.00", lineA.get("price"));
    assertDecimal("6.00", lineA.get("amount"));
    assertEquals(1, lineA.get("saleLineFavItems").size());
    assertDecimal("0.90", lineA.at("/saleLineFavItems/0/favAmount"));
    // A second plain refresh leaves the changed line exactly as it was.
    assertEquals(changed.at("/lines/0"), refresh("sale2", "REFRESH", changed).at("/lines/0"));

    // These start from the unchanged sale, not from changed: B at 9.99 x 3 = 29.97, and setting
    // B's amount to 9 gives 9.00.
    assertDecimal("29.97",
        refresh("sale2", "CHANGE_LINE_QUANTITY&srcId=B&amount=3", sale).at("/lines/1/amount"));
    assertDecimal("9.00",
        refresh("sale2", "CHANGE_LINE_AMOUNT&srcId=B&amount=9", sale).at("/lines/1/amount"));
  }

  @Test
  public void discountsErasesAndIncreasesTheWholeSale() throws Exception {
    ObjectNode sale = twoLineSale("sale3");
    // 0.9 of 16.89 is 15.201, kept as 15.20, so the discount is 1.69 while amount stays at the
    // gross 16.89.
    JsonNode discounted = refresh("sale3", "DISCOUNT&amount=0.9", sale);
    assertAmounts("16.89", "1.69", discounted);
    assertEquals(0, new BigDecimal("1.69").compareTo(apportioned(discounted)));
    // Erasing the jiao takes 15.20 down to 15.00, a total discount of 1.89, again fully
    // apportioned to the lines.
    JsonNode erased = refresh("sale3", "ERASEODD_JIAO", discounted);
    assertAmounts("16.89", "1.89", erased);
    assertEquals(0, new BigDecimal("1.89").compareTo(apportioned(erased)));

    // From the undiscounted sale: receiving 15 gives 1.89, dropping fen 16.89 to 16.80 gives 0.09,
    // and rounding up to 16.90 or 17.00 gives negative discounts of -0.01 and -0.11.
    assertAmounts("16.89", "1.89", refresh("sale3", "CHANGE_RCV_AMOUNT&amount=15", sale));
    assertAmounts("16.89", "0.09", refresh("sale3", "ERASEODD_FEN", sale));
    assertAmounts("16.89", "-0.01", refresh("sale3", "INCREASED_ODD_FEN", sale));
    assertAmounts("16.89", "-0.11", refresh("sale3", "INCREASED_ODD_JIAO", sale));
  }

  @Test
  public void checksOutQuicklyAndRefusesCouponsAndUnknownMethods() throws Exception {
    ObjectNode sale = draft("sale4");
    sale.put("amount", 25);
    // A draft with no lines gets a single generated line carrying the whole 25.
    JsonNode quick = refresh("sale4", "QUICK_CHECK_OUT&amount=25", sale);
    assertEquals(1, quick.get("lines").size());
    assertEquals("快速结账商品", quick.at("/lines/0/sku/name").asText());
    assertDecimal("25.00", quick.at("/lines/0/amount"));

    // Coupons are refused with a failure body, while an unknown method name gets HTTP 400.
    assertFails(post("/sale4/sale/v2/refreshAmount?method=ADD_COUPON", sale), "新增券异常");
    post("/sale4/sale/v2/refreshAmount?method=NOTHING", sale, 400);
  }

  @Test
  public void savesNumberedSalesOnceAndChecksThem() throws Exception {
    // Refreshed first so the amounts are filled in; the payment of 16.89 matches the refreshed
    // total.
    ObjectNode sale = (ObjectNode) refresh("sale5", "REFRESH", twoLineSale("sale5"));
    sale.putArray("payments").addObject().put("payChannel", "cash").put("paymentMethod", "现金")
        .put("paidAmount", 16.89);
    JsonNode saved = post("/sale5/sale/v2/save", sale).get("data");
    assertEquals("LC1" + TODAY + "-001", saved.get("localNumber").asText());
    assertEquals(sale.get("id"), get("/admin/sales?shop=sale5").at("/data/0/id"));
    assertFails(post("/sale5/sale/v2/save", sale), "重复调用");

    // The same body under a new id passes the duplicate check and takes the next number, -002.
    sale.put("id", "sale5-2");
    assertEquals("LC1" + TODAY + "-002",
        post("/sale5/sale/v2/save", sale).at("/data/localNumber").asText());

    // A quantity of 1.5 on a standard-barcode line is refused, and the message names the goods.
    ObjectNode fractional = sale.deepCopy().put("id", "sale5-3");
    ((ObjectNode) fractional.at("/lines/1")).put("qty", 1.5);
    assertFails(post("/sale5/sale/v2/save", fractional), "标准条码商品<康师傅方便面>数量不能为小数");
    // A posNo of a single space counts as empty.
    ObjectNode noPos = sale.deepCopy().put("id", "sale5-4").put("posNo", " ");
    assertFails(post("/sale5/sale/v2/save", noPos), "收银机编号不允许为空");
    ObjectNode unpaid = sale.deepCopy().put("id", "sale5-5");
    // An empty payments array gets HTTP 400.
    unpaid.putArray("payments");
    post("/sale5/sale/v2/save", unpaid, 400);
  }
}
