/*
 * Supplies the shared primary key, version and audit columns that each subclass entity inherits
 * through @MappedSuperclass, so these columns are repeated in every subclass table rather than
 * kept in a table of their own. Values are only held here: nothing in this class fills the uuid or
 * audit fields, so callers must set them before saving.
 */
package com.hd123.dpos.local.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class StandardEntity {
  @Id
  private String uuid;

  private long version;

  private Date created;

  private String creatorNS;

  private String creatorId;

  /**
   * Creator and last-modifier names get 256 characters; the other string columns keep the
   * provider's default length.
   */
  @Column(length = 256)
  private String creatorName;

  private Date lastModified;

  private String lastModifierNS;

  private String lastModifierId;

  @Column(length = 256)
  private String lastModifierName;

  @Override
  public String toString() {
    // Always labels itself StandardEntity and lists only these shared fields, so subclass fields
    // such as shop never appear in the text.
    return "StandardEntity [uuid=" + uuid + ", version=" + version + ", created=" + created
           + ", creatorNS=" + creatorNS + ", creatorId=" + creatorId + ", creatorName="
           + creatorName + ", lastModified=" + lastModified + ", lastModifierNS=" + lastModifierNS
           + ", lastModifierId=" + lastModifierId + ", lastModifierName=" + lastModifierName + "]";
  }

  public String getUuid() {
    return uuid;
  }

  public long getVersion() {
    return version;
  }

  public Date getCreated() {
    return created;
  }

  public String getCreatorNS() {
    return creatorNS;
  }

  public String getCreatorId() {
    return creatorId;
  }

  public String getCreatorName() {
    return creatorName;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public String getLastModifierNS() {
    return lastModifierNS;
  }

  public String getLastModifierId() {
    return lastModifierId;
  }

  public String getLastModifierName() {
    return lastModifierName;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public void setCreatorNS(String creatorNS) {
    this.creatorNS = creatorNS;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  public void setCreatorName(String creatorName) {
    this.creatorName = creatorName;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public void setLastModifierNS(String lastModifierNS) {
    this.lastModifierNS = lastModifierNS;
  }

  public void setLastModifierId(String lastModifierId) {
    this.lastModifierId = lastModifierId;
  }

  public void setLastModifierName(String lastModifierName) {
    this.lastModifierName = lastModifierName;
  }
}
