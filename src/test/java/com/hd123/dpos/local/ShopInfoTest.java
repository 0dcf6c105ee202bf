/*
 * Checks the endpoints that report on the service itself and those that store each shop's app
 * info. Posts go through ServiceTestSupport.post, which requires HTTP 200, so refusals arrive as
 * failure bodies unless a status is given.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Start, about, health and the shop's app info. */
public class ShopInfoTest extends ServiceTestSupport {

  @Test
  public void answersAboutAndHealth() throws Exception {
    JsonNode about = get("/about");
    assertEquals("dpos-local", about.get("name").asText());
    assertTrue(about.hasNonNull("version"));

    JsonNode health = get("/actuator/health");
    assertEquals("UP", health.get("status").asText());
    // Health includes a custom component whose details give the service name.
    assertEquals("dpos-local",
        health.at("/components/custom/details/serviceName").asText());
  }

  @Test
  public void keepsTheAppInfoOfEachShop() throws Exception {
    // Posted directly rather than through enterShop, so nothing waits on data from this address;
    // the test only reads back the stored app info.
    String url = "http://localhost:1";
    assertTrue(post("/shopInfo/enterShop", appInfo("info1", url)).get("success").asBoolean());
    assertTrue(post("/shopInfo/enterShop", appInfo("info2", url)).get("success").asBoolean());

    JsonNode info = get("/shopInfo/get?shop=info1").get("data");
    assertEquals("info1", info.at("/shop/id").asText());
    assertEquals("t1", info.at("/shop/tenant").asText());
    assertEquals("13800000000", info.at("/employment/mobile").asText());
    assertEquals(1, info.at("/employment/discount").asInt());
    assertEquals(url, info.at("/apps/0/domain").asText());
    assertEquals("info2", get("/shopInfo/get?shop=info2").at("/data/shop/id").asText());
  }

  @Test
  public void refusesUnknownShopsAndAppInfoWithoutDpos() throws Exception {
    assertFails(get("/shopInfo/get?shop=nowhere"), "未找到门店");
    // Renaming dpos removes the only app entry whose appId is dpos.
    assertFails(post("/shopInfo/enterShop", appInfo("info3", "x").replace("dpos", "other")),
        "dpos domain不能为空");
  }

  @Test
  public void answersBadRequestForABlankParameter() throws Exception {
    // A blank shop parameter gets a 400 whose message names the parameter.
    JsonNode response = call(MockMvcRequestBuilders.get("/shopInfo/get?shop= "), 400);
    assertFails(response, "shop");
  }
}
