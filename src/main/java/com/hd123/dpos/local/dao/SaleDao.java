/*
 * Spring Data repository for sale documents, keyed by String id, with derived queries by shop and
 * by upload state.
 */
package com.hd123.dpos.local.dao;

import com.hd123.dpos.local.entity.Sale;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface SaleDao extends CrudRepository<Sale, String> {
    public void deleteByShop(String shop);

    public List<Sale> findByShop(String shop);

    /**
     * Deletes only rows whose uploadTime is strictly earlier than the given date, so rows with a
     * null uploadTime never match.
     */
    public void deleteByUploadedEqualsAndUploadTimeBefore(boolean uploaded, Date uploadTime);

    public Page<Sale> findByUploaded(boolean uploaded, Pageable pageable);
}
