/*
 * Declares a click callback that hands over an integer position.
 */
package com.torritra.core.listeners;

public interface WebItemClickInterface {
    void click(int pos);
}
