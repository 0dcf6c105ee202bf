/*
 * Always reports UP to Spring Boot Actuator's health endpoint, with one detail, serviceName set to
 * dpos-local, and no other checks.
 */
package com.hd123.dpos.local.controller.health;

import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.stereotype.Component;

/**
 * 自定义健康检查
 *
 */
@Component
public class CustomHealthIndicator implements HealthIndicator {
  @Override
  public Health health() {
    return Health.up().withDetail("serviceName", "dpos-local").build();
  }
}
