package com.torritra.core.model;

import java.io.Serializable;

/**
 * The Amazon user and marketplace that the current purchases belong to.
 */
public class UserIapData implements Serializable {

    private String amazonUserId;
    private String amazonMarketplace;

    public UserIapData(String amazonUserId, String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
