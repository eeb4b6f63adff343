/*
 * Holds one Amazon store receipt as a plain serializable bean. Each of its seven private fields
 * has a getter and a setter that read and write it directly, with no checks or conversion.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * One Amazon purchase receipt; productType is "inapp" or "subs", dates are in milliseconds or -1.
 */
public class AmazonReceipt implements Serializable {

    /**
     * The store product code of the purchased item, kept exactly as set and null until then.
     */
    private String sku;
    private String receiptId;
    private String userId;
    private String productType;
    /**
     * Both dates default to 0, not -1, until their setters run, so a freshly built receipt does
     * not carry the -1 marker.
     */
    private long purchaseDate;
    private long cancelDate;
    /**
     * Written only through setIsActive and read through isActive(); false until set, so a new
     * receipt reads as inactive.
     */
    private boolean isActive;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(long cancelDate) {
        this.cancelDate = cancelDate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean active) {
        isActive = active;
    }
}
