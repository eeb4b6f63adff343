/*
 * Generic success or failure callback, the failure carrying a CoreException.
 */
package com.torritra.core.listener;

import com.torritra.core.exception.CoreException;

public interface SignatureListener {

    public void onSuccess();

    public void onFailure(CoreException _exception);

}
