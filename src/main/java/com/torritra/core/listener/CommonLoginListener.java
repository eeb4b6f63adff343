/*
 * Callback reporting whether a login finished or failed with a CoreException.
 */
package com.torritra.core.listener;

import com.torritra.core.exception.CoreException;

public interface CommonLoginListener {
	public void onSuccessLogin();
	public void onFailureLogin(CoreException _exception);
}
