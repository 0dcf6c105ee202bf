/*
 * Progress of an export job on the server: whether it has finished, whether it succeeded, and an
 * untyped result. Both flags start as false.
 */
package com.hd123.dpos.local.controller.shop;

/**
 * 服务端导出任务的进度
 */
public class BJobProgress {
  private boolean finished;
  private boolean success;
  /** 任务结果 */
  private Object result;

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public Object getResult() {
    return result;
  }

  public void setResult(Object result) {
    this.result = result;
  }
}
