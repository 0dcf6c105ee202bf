package com.hd123.dpos.local.controller.commons;

/**
 * The shop is not cached or the user is not its employee; answered with 401.
 */
public class AuthenticationException extends Exception {
  private static final long serialVersionUID = 2541957632370958013L;

  public AuthenticationException(String message) {
    super(message);
  }
}
