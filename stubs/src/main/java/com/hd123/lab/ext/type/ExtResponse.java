// Stand-in: replaces part of the maker's library com.hd123.lab (not served by any registry).
package com.hd123.lab.ext.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Response envelope: a success flag, the data, the error messages in the order added and extra
 * fields.
 */
public class ExtResponse<T> {
  private boolean success = true;
  private T data;
  private List<String> message = new ArrayList<>();
  private Map<String, String> fields;

  public ExtResponse() {
  }

  public ExtResponse(boolean success) {
    this.success = success;
  }

  public boolean getSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public List<String> getMessage() {
    return message;
  }

  public void setMessage(List<String> message) {
    this.message = message;
  }

  public void addErrorMessage(String message) {
    this.message.add(message);
  }

  public Map<String, String> getFields() {
    return fields;
  }

  public void setFields(Map<String, String> fields) {
    this.fields = fields;
  }
}
