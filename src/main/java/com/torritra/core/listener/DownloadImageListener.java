/*
 * Callback reporting that an image download finished or failed with a CoreException.
 */
package com.torritra.core.listener;

import com.torritra.core.exception.CoreException;

public interface DownloadImageListener {
	public void onSuccessDownloadImage();

	public void onFailureDownloadImage(CoreException _exception);
}
