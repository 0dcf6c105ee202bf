/*
 * Starts one python3 process running stubs/shop-server/shop_server.py per JVM and gives tests its
 * URL and its data directory. get creates the instance on the first call. The constructor copies
 * the sample data to a temp directory, picks a port, starts the process and waits until the port
 * accepts connections. copyShop and uploaded then work on that copy, so copyShop writes there
 * rather than under stubs.
 */
package com.hd123.dpos.local;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.springframework.util.FileSystemUtils;

/**
 * Runs stubs/shop-server/shop_server.py on a free local port, over a copy of its sample data, once
 * for the whole test run.
 */
public class ShopServerStandIn {
  private static ShopServerStandIn instance;

  private final Path data;
  private final int port;

  private ShopServerStandIn() throws Exception {
    data = Files.createTempDirectory("shop-server");
    FileSystemUtils.copyRecursively(Paths.get("stubs/shop-server/data"), data);
    // Port 0 asks the OS for a free port, and the socket is closed before python binds it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Process process = new ProcessBuilder("python3", "stubs/shop-server/shop_server.py", "--port",
        String.valueOf(port), "--data", data.toString()).inheritIO().start();
    // Stops the process when the JVM exits.
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    // Tries to connect up to 100 times at 100 ms, about 10 seconds; the first connection that
    // opens means the server is listening.
    for (int i = 0; i < 100; i++) {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        return;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
    throw new IllegalStateException("shop server stand-in did not start");
  }

  /**
   * synchronized so that concurrent first calls start only one process; a start failure is
   * rethrown unchecked so it can initialise a static field.
   */
  public static synchronized ShopServerStandIn get() {
    if (instance == null) {
      try {
        instance = new ShopServerStandIn();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  public String url() {
    return "http://localhost:" + port;
  }

  /** Makes a new shop on the stand-in from another's files, its ids renamed. */
  public void copyShop(String from, String to) throws IOException {
    Files.createDirectories(data.resolve(to));
    try (Stream<Path> files = Files.list(data.resolve(from))) {
      // Copies regular files only, not subdirectories, and every occurrence of from in the text
      // becomes to, so s001-sku-1 becomes sync1-sku-1.
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(data.resolve(to).resolve(file.getFileName()),
            text.replace(from, to).getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  /** The bill the stand-in keeps, or null. */
  public File uploaded(String shop, String kind, String id) {
    // Looks for <shop>/<kind>/<id>.json in the copied data directory.
    File file = data.resolve(shop).resolve(kind).resolve(id + ".json").toFile();
    return file.exists() ? file : null;
  }
}
