/*
 * JPA entity storing a maxNumber string for each pair of shop and bill type; the unique constraint
 * on those two columns keeps one row per pair, which is why the repository lookup returns a single
 * row.
 */
package com.hd123.dpos.local.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "shop", "billType"}))
public class BillNumber {

    // Generated by the persistence provider on insert, so new instances leave it null.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    private String shop;
    private String maxNumber;
    private String billType;

    // The third argument fills billType; id stays null so saving inserts a new row.
    public BillNumber(String shop, String maxNumber, String type) {
        super();
        this.shop = shop;
        this.maxNumber = maxNumber;
        this.billType = type;
    }

    public BillNumber() {
        super();
    }

    public Long getId() {
        return id;
    }

    public String getShop() {
        return shop;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public String getBillType() {
        return billType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    // Held as text, so any arithmetic on the number has to parse and reformat it outside this
    // class.
    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
