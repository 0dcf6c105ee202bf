/*
 * JPA entity with one row per shop, since the shop column is unique, recording whether the shop's
 * data is valid, when it was updated and entered, a domain string and an app info text. Only the
 * implicit default constructor exists, so rows are filled through setters and the id is generated
 * on insert.
 */
package com.hd123.dpos.local.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class ShopInfo {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    /**
     * Uniqueness here is what lets ShopInfoDao.findByShop return a single row.
     */
    @Column(unique = true)
    private String shop;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean dataValid;
    private Date dataUpdateTime;
    /**
     * Column allows up to 2048 characters.
     */
    @Column(length = 2048)
    private String domain;
    /**
     * Compared by findByEnterTimeBefore; a null value never matches there.
     */
    private Date enterTime;
    /**
     * Large-object column sized for up to 500000 characters.
     */
    @Column(length = 500000)
    @Lob
    private String appInfo;

    public Long getId() {
        return id;
    }

    public String getShop() {
        return shop;
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public Date getDataUpdateTime() {
        return dataUpdateTime;
    }

    public String getDomain() {
        return domain;
    }

    public Date getEnterTime() {
        return enterTime;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public void setDataUpdateTime(Date dataUpdateTime) {
        this.dataUpdateTime = dataUpdateTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }
}
