// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.biz.entity;

/** Who performs an operation. */
public class Operator {
  private String namespace;
  private String id;
  private String fullName;

  public Operator(String id, String fullName) {
    this.id = id;
    this.fullName = fullName;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getId() {
    return id;
  }

  public String getFullName() {
    return fullName;
  }
}
