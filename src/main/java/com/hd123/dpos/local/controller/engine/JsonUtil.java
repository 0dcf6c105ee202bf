/*
 * Converts an Nsid to a JSON object with namespace and id keys and back again; each direction maps
 * null to null.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.biz.entity.Nsid;
import com.hd123.rumba.commons.json.JsonObject;

/**
 * JSON转换工具类。
 * 
 */
public class JsonUtil {

  public static final String ATTR_NAMESPACE = "namespace";

  public static final String ATTR_ID = "id";

  public static JsonObject fromNsid(Nsid nsid) {
    if (nsid == null)
      return null;

    JsonObject ret = new JsonObject();

    ret.putOpt(ATTR_NAMESPACE, nsid.getNamespace());
    ret.putOpt(ATTR_ID, nsid.getId());

    return ret;
  }

  public static Nsid toNsid(JsonObject json) {
    if (json == null)
      return null;

    String namespace = json.optString(ATTR_NAMESPACE);
    String id = json.optString(ATTR_ID);

    // Missing keys still yield an Nsid, built from whatever optString returns for them.
    return new Nsid(namespace, id);
  }

}
