/*
 * Adds a version number and the creation and last-change time and operator, each operator a BUcn,
 * to the id from BEntity. EntityUtils.setOperateInfo fills all four audit fields from one operate
 * context, so the creator and the last modifier start out equal.
 */
package com.hd123.dpos.local.controller.commons;

import java.util.Date;

/**
 * Entity bean with version and creation and last modification info.
 */
public abstract class BStandardEntity extends BEntity {
  private static final long serialVersionUID = 5923185386406934702L;

  /**
   * A primitive, so an unset version reads as 0 and never as null.
   */
  private long version;
  private Date created;
  private BUcn creator;
  private Date lastModified;
  private BUcn lastModifier;

  public long getVersion() {
    return version;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public BUcn getCreator() {
    return creator;
  }

  public void setCreator(BUcn creator) {
    this.creator = creator;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public BUcn getLastModifier() {
    return lastModifier;
  }

  public void setLastModifier(BUcn lastModifier) {
    this.lastModifier = lastModifier;
  }
}
