/*
 * Base class for the service tests. Each Spring context gets its own data directory under
 * target/test-data, named by a random UUID, and requests go through MockMvc. Tests call enterShop
 * before using a shop's endpoints: it posts appInfo pointing at SHOP_SERVER and polls ShopInfoDao
 * until the shop's data is marked valid. get, post and call then send requests, assert the HTTP
 * status and parse the body as JSON, which assertFails and field checks read.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hd123.dpos.local.dao.ShopInfoDao;
import com.hd123.dpos.local.entity.ShopInfo;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The whole service on a fresh Derby database, called through its controllers, with the shop's
 * server played by the stand-in from stubs/.
 */
@SpringBootTest(properties = "dpos.data-dir=target/test-data/${random.uuid}")
@AutoConfigureMockMvc
public abstract class ServiceTestSupport {
  /**
   * One process shared by every test class in the JVM, started on first use.
   */
  protected static final ShopServerStandIn SHOP_SERVER = ShopServerStandIn.get();

  @Autowired
  protected MockMvc mvc;
  @Autowired
  protected ObjectMapper mapper;
  @Autowired
  protected ShopInfoDao shopInfoDao;

  /**
   * Builds the enterShop body by string concatenation, so shop and domain must not contain quotes;
   * the only app entry has appId dpos.
   */
  protected static String appInfo(String shop, String domain) {
    return "{\"shop\":{\"id\":\"" + shop + "\",\"tenant\":\"t1\"},"
        + "\"employment\":{\"id\":\"e1\",\"code\":\"\",\"name\":\"张三\",\"mobile\":\"13800000000\",\"discount\":1},"
        + "\"apps\":[{\"appId\":\"dpos\",\"domain\":\"" + domain + "\"}]}";
  }

  /** Enters the shop, on the stand-in, unless its data is already here, and waits for its data. */
  protected void enterShop(String shop) throws Exception {
    ShopInfo info = shopInfoDao.findByShop(shop);
    // Skips the post when the shop is already synced, so tests can enter the same shop repeatedly,
    // as several do with s001.
    if (info != null && info.isDataValid())
      return;
    post("/shopInfo/enterShop", appInfo(shop, SHOP_SERVER.url()));
    // Polls up to 600 times at 100 ms, about 60 seconds, because the shop data may arrive after
    // the post returns.
    for (int i = 0; i < 600; i++) {
      info = shopInfoDao.findByShop(shop);
      if (info != null && info.isDataValid())
        return;
      Thread.sleep(100);
    }
    throw new AssertionError("shop data not synced: " + shop);
  }

  protected JsonNode get(String url) throws Exception {
    return call(MockMvcRequestBuilders.get(url), 200);
  }

  protected JsonNode post(String url, Object body) throws Exception {
    return post(url, body, 200);
  }

  protected JsonNode post(String url, Object body, int status) throws Exception {
    // A String body is sent as is, so "" sends an empty body; any other body is written as JSON by
    // mapper.
    String json = body instanceof String ? (String) body : mapper.writeValueAsString(body);
    return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON)
        .content(json), status);
  }

  protected JsonNode call(MockHttpServletRequestBuilder request, int status) throws Exception {
    MvcResult result = mvc.perform(request).andReturn();
    // Read as UTF-8 so Chinese messages compare correctly; the body also serves as the message
    // when the status check fails.
    String content = result.getResponse().getContentAsString(StandardCharsets.UTF_8);
    assertEquals(status, result.getResponse().getStatus(), content);
    // Every response must be JSON, error responses included, or readTree throws.
    return mapper.readTree(content);
  }

  /** Asserts a failed response carrying the message. */
  protected static void assertFails(JsonNode response, String message) {
    assertFalse(response.get("success").asBoolean(), response.toString());
    // message is taken as JSON text including its quotes, so the check is a substring match.
    assertTrue(response.get("message").toString().contains(message), response.toString());
  }
}
