/*
 * Maps exceptions thrown by request handlers to ExtResponse bodies marked unsuccessful, each with
 * an HTTP status chosen by exception type. Every handler builds its response through logFailed,
 * which stores the exception message and logs the request URI with the stack trace. Then print
 * logs the response as JSON at the same level. Business errors (DposException, version conflicts,
 * missing entities) answer 200, so clients read the failure from the body. Argument, access,
 * authentication, media-type and method errors get 400, 403, 401, 415 and 405, and anything else
 * falls to the catch-all with 500.
 */
package com.hd123.dpos.local.controller;

import com.alibaba.fastjson.JSON;
import com.hd123.dpos.local.controller.commons.AuthenticationException;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.lab.ext.type.ExtResponse;
import com.hd123.rumba.commons.biz.entity.EntityNotFoundException;
import com.hd123.rumba.commons.biz.entity.VersionConflictException;

import java.nio.file.AccessDeniedException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.HttpMediaTypeException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 用于处理restful异常
 */
@ControllerAdvice
public class RestExceptionHandler {

  private final Logger logger = LoggerFactory.getLogger(RestExceptionHandler.class);

  /**
   * 处理系统中的未预知异常
   */
  @ResponseBody
  @ExceptionHandler(Throwable.class)
  @ResponseStatus(code = HttpStatus.INTERNAL_SERVER_ERROR)
  public ExtResponse restExceptionHandler(HttpServletRequest req, final Exception ex)
      throws Exception {
    // Exceptions whose class carries @ResponseStatus are thrown on, not turned into a generic 500
    // body, so their own declared status can apply.
    if (AnnotationUtils.findAnnotation(ex.getClass(), ResponseStatus.class) != null) {
      throw ex;
    }

    ExtResponse rsp = logFailed(req, Level.ERROR, ex);
    print(rsp, Level.ERROR);
    return rsp;
  }

  /**
   * 处理业务中的DposException异常
   */
  @ResponseBody
  @ExceptionHandler({ DposException.class, VersionConflictException.class,
      EntityNotFoundException.class })
  @ResponseStatus(HttpStatus.OK)
  public ExtResponse dposExceptionHandler(HttpServletRequest req, Exception ex) {
    // WARN rather than ERROR, because these are expected business failures reported in a 200 body.
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    print(rsp, Level.WARN);
    return rsp;
  }

  /**
   * 处理非法的参数
   */
  @ResponseBody
  @ResponseStatus(HttpStatus.BAD_REQUEST)
  @ExceptionHandler(IllegalArgumentException.class)
  public ExtResponse badRequestHandler(HttpServletRequest req, Exception ex) {
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    print(rsp, Level.WARN);
    return rsp;
  }

  /**
   * 处理非法访问
   */
  @ResponseBody
  @ResponseStatus(value = HttpStatus.FORBIDDEN)
  @ExceptionHandler(AccessDeniedException.class)
  public ExtResponse accessDeniedExceptionHandler(HttpServletRequest req, Exception ex) {
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    // The fixed text is added after the exception's own message, which logFailed has already put
    // in.
    rsp.addErrorMessage("禁止访问");
    print(rsp, Level.WARN);
    return rsp;
  }

  @ResponseBody
  @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
  @ExceptionHandler(AuthenticationException.class)
  public ExtResponse unauthorizedExceptionHandler(HttpServletRequest req, Exception ex) {
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    rsp.addErrorMessage("未授权");
    print(rsp, Level.WARN);
    return rsp;
  }

  @ResponseBody
  @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
  @ExceptionHandler(HttpMediaTypeException.class)
  public ExtResponse mediaTypeNotSupportedExceptionHandler(HttpServletRequest req, Exception ex) {
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    rsp.addErrorMessage("不支持的媒体类型");
    print(rsp, Level.WARN);
    return rsp;
  }

  @ResponseBody
  @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
  @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
  public ExtResponse methodNotSupportedExceptionHandler(HttpServletRequest req, Exception ex) {
    ExtResponse rsp = logFailed(req, Level.WARN, ex);
    rsp.addErrorMessage("不支持的请求方法类型");
    print(rsp, Level.WARN);
    return rsp;
  }

  /**
   * The level must be ERROR or WARN, and any other level throws IllegalArgumentException before
   * anything is logged. Every caller shown passes one of these two.
   */
  private ExtResponse logFailed(HttpServletRequest req, Level level, Exception tb) {
    ExtResponse rsp = new ExtResponse(false);
    rsp.addErrorMessage(tb.getLocalizedMessage());
    if (Level.ERROR.equals(level)) {
      logger.error(String.format("请求%s失败", req.getRequestURI()), tb);
    } else if (Level.WARN.equals(level)) {
      logger.warn(String.format("请求%s失败", req.getRequestURI()), tb);
    } else {
      throw new IllegalArgumentException("参数level只支持ERROR和WARN");
    }
    return rsp;
  }

  /**
   * Applies the same two-level rule as logFailed, so the JSON line follows the stack trace at the
   * same level.
   */
  private void print(ExtResponse rsp, Level level) {
    if (Level.ERROR.equals(level)) {
      logger.error(JSON.toJSONString(rsp));
    } else if (Level.WARN.equals(level)) {
      logger.warn(JSON.toJSONString(rsp));
    } else {
      throw new IllegalArgumentException("参数level只支持ERROR和WARN");
    }
  }
}
