/*
 * Marker for list rows, articles and ads alike, which must be Serializable.
 */
package com.torritra.core.listener;

import java.io.Serializable;

public interface RowItemInterface extends Serializable {

}
