/*
 * End-to-end test that starts the service through Application.main on a free port with a new data
 * directory, then drives it over HTTP. It saves a sale, drops the Sale table and waits for the
 * restart that follows, then checks that the list is empty. It drops tables in bulk, with the
 * unknown name reported, and checks that a malformed table name gets a 400. Last, it restarts on
 * request and checks that the entered shop is still cached.
 */
package com.hd123.dpos.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Drop table and restart, on the service started as its main class starts it. */
public class AdminRestartTest {
  private final HttpClient client = HttpClient.newHttpClient();
  private final ObjectMapper mapper = new ObjectMapper();
  private String base;

  private HttpResponse<String> send(String method, String path, String body) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
        .header("Content-Type", "application/json")
        .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
    return client.send(request, HttpResponse.BodyHandlers.ofString());
  }

  /**
   * Fails the test on any status other than 200, with the body as the failure message.
   */
  private JsonNode call(String method, String path, String body) throws Exception {
    HttpResponse<String> response = send(method, path, body);
    assertEquals(200, response.statusCode(), response.body());
    return mapper.readTree(response.body());
  }

  /** Waits until the service has gone down and answers again. */
  private void awaitRestart() throws Exception {
    // Polls /about every 100 ms, up to 1200 times, which is about two minutes. A connection
    // failure marks the service down, and the first answer after that ends the wait.
    boolean down = false;
    for (int i = 0; i < 1200; i++) {
      try {
        send("GET", "/about", "");
        if (down)
          return;
      } catch (IOException e) {
        down = true;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no restart");
  }

  @Test
  public void dropsTablesAndRestarts() throws Exception {
    int port;
    // Binding port 0 picks a free port, which is released before the service binds it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    base = "http://127.0.0.1:" + port;
    // A random data directory keeps each run's tables apart from every other run.
    Application.main(new String[] { "--server.port=" + port,
        "--dpos.data-dir=target/test-data/" + UUID.randomUUID() });

    call("POST", "/shopInfo/enterShop", ServiceTestSupport.appInfo("adm1", "http://localhost:1"));
    JsonNode sale = call("POST", "/adm1/sale/v2/create?posNo=1", "").get("data");
    call("POST", "/adm1/sale/v2/save", sale.toString());
    assertEquals(1, call("GET", "/admin/sales", "").get("data").size());

    // The call answers with the removed table's name before the service goes down.
    assertEquals("Sale", call("GET", "/admin/removeTable?table=Sale", "").get("data").asText());
    awaitRestart();
    assertEquals(0, call("GET", "/admin/sales", "").get("data").size());

    JsonNode removed = call("GET", "/admin/removeTables?table=BillNumber&table=Nothing", "");
    assertEquals("[\"BillNumber\"]", removed.get("data").toString());
    // The unknown name is reported under fields, keyed by the name as given, with a message that
    // holds the name in upper case.
    assertTrue(removed.at("/fields/Nothing").asText().contains("NOTHING"));
    awaitRestart();

    HttpResponse<String> invalid = send("GET", "/admin/removeTable?table=Sale;x", "");
    assertEquals(400, invalid.statusCode());
    assertTrue(invalid.body().contains("invalid table name"));

    call("GET", "/admin/restart", "");
    awaitRestart();
    // The shop entered at the start is still cached after three restarts that dropped other
    // tables.
    assertEquals("adm1", call("GET", "/shopInfo/get?shop=adm1", "").at("/data/shop/id").asText());
  }
}
