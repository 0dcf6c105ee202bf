/*
 * JPA entity holding one sale as JSON text under a caller-assigned String id, with its shop plus
 * an upload flag and time that the repository uses to page rows by upload state and to delete rows
 * by upload state and age.
 */
package com.hd123.dpos.local.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class Sale {

    /**
     * No generator, so the id must be set before saving; saving an existing id updates that row.
     */
    @Id
    private String id;
    private String shop;
    /**
     * Large-object column sized for up to 500000 characters.
     */
    @Lob
    @Column(length = 500000)
    private String json;
    /**
     * New sales start as not uploaded.
     */
    private boolean uploaded = false;
    /**
     * Stays null until set, and rows with a null time are never hit by the time-based delete.
     */
    private Date uploadTime;

    /**
     * Argument order is shop, then id, then json; the upload fields keep their defaults.
     */
    public Sale(String shop, String id, String json) {
        this.shop = shop;
        this.id = id;
        this.json = json;
    }

    public Sale() {
    }

    @Override
    public String toString() {
        // Prints the whole JSON body, which can make log lines very long.
        return "Sale{" +
                "id=" + id +
                ", shop='" + shop + '\'' +
                ", json='" + json + '\'' +
                ", uploaded=" + uploaded +
                ", uploadTime=" + uploadTime +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getShop() {
        return shop;
    }

    public String getJson() {
        return json;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }
}
