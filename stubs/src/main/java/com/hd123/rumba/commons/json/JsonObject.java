// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** A JSON object, parsed and printed through fastjson. */
public class JsonObject {
  private final JSONObject json;

  public JsonObject() {
    json = new JSONObject(true);
  }

  public JsonObject(String text) {
    json = JSON.parseObject(text);
  }

  private JsonObject(JSONObject json) {
    this.json = json;
  }

  public JsonObject put(String key, Object value) {
    json.put(key, value instanceof JsonObject ? ((JsonObject) value).json : value);
    return this;
  }

  /** A null key or value is skipped. */
  public JsonObject putOpt(String key, Object value) {
    if (key != null && value != null)
      put(key, value);
    return this;
  }

  public boolean has(String key) {
    return json.containsKey(key);
  }

  public String getString(String key) {
    if (!has(key))
      throw new IllegalArgumentException("Not found attribute: " + key);
    return json.getString(key);
  }

  /** Null when the key is absent. */
  public String optString(String key) {
    return json.getString(key);
  }

  /** Null when the key is absent. */
  public JsonObject optJsonObject(String key) {
    JSONObject value = json.getJSONObject(key);
    return value == null ? null : new JsonObject(value);
  }

  @Override
  public String toString() {
    return json.toJSONString();
  }
}
