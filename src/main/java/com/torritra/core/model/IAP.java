/*
 * Serializable bean pairing a store SKU with a price, with one getter and one setter for each.
 */
package com.torritra.core.model;

import java.io.Serializable;

/**
 * In-app product: the store SKU and its price.
 */
public class IAP implements Serializable {

    private String identifier;
    /**
     * A float, so decimal prices are held only approximately.
     */
    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
