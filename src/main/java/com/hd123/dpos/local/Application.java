/*
 * Starts the Spring Boot service with scheduling turned on. It keeps the launch arguments and the
 * running context in static fields, so that restart() can close the context and start a new one
 * with the same arguments. It also registers a plain RestTemplate and a Jackson customizer that
 * writes and reads dates in the JVM default time zone.
 */
package com.hd123.dpos.local;

import java.util.TimeZone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

/**
 * Entry point of the offline cashier service.
 */
@SpringBootApplication
@EnableScheduling
public class Application {

  /**
   * Kept from main so that a restart relaunches with the same options, such as the server port and
   * the data directory.
   */
  private static String[] args;
  private static ConfigurableApplicationContext context;

  public static void main(String[] args) {
    Application.args = args;
    context = SpringApplication.run(Application.class, args);
  }

  /**
   * 重启应用：关闭当前上下文，并以相同参数重新启动。在单独的非守护线程中稍后执行，使当前请求可以先完成。
   */
  public static void restart() {
    Thread thread = new Thread(() -> {
      try {
        // The one-second pause lets the request that called restart() send its response before the
        // context closes.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        // An interrupt gives up the restart and leaves the current context running.
        return;
      }
      context.close();
      context = SpringApplication.run(Application.class, args);
    });
    // The thread is non-daemon, so the JVM stays up between closing the old context and starting
    // the new one.
    thread.setDaemon(false);
    thread.start();
  }

  @Bean
  public RestTemplate restTemplate() {
    return new RestTemplate();
  }

  /** Request and response dates are local times, as the point-of-sale sends them. */
  @Bean
  public Jackson2ObjectMapperBuilderCustomizer localTimeZone() {
    return builder -> builder.timeZone(TimeZone.getDefault());
  }
}
