package com.torritra.core.listeners;

/**
 * Interface to handle click event for channel
 */
public interface AdapterInterface {
    /**
     * method to be invoked on click channel
     *
     * @param pos - Position of channel
     */
    void onclickChannel(int pos);
}
