// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.biz.entity;

import com.hd123.rumba.commons.util.converter.Converter;

import java.io.Serializable;

/** An id within a namespace. */
public class Nsid implements Serializable {
  private static final long serialVersionUID = 1L;

  /** Copies an Nsid; null gives null. */
  public static final Converter<Nsid, Nsid> FROM_HAS_NSID = source -> source == null ? null
      : new Nsid(source.getNamespace(), source.getId());

  private String namespace;
  private String id;

  public Nsid() {
  }

  public Nsid(String namespace, String id) {
    this.namespace = namespace;
    this.id = id;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
