/*
 * Wraps the list of offered subscriptions as a serializable bean; the getter returns the stored
 * list itself, so changes to it change this object.
 */
package com.torritra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * App-wide access: the subscriptions offered by the feed.
 */
public class AppAccess implements Serializable {

    private List<Subscription> subscriptions;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
