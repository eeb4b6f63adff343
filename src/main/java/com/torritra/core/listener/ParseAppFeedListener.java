/*
 * Callback for parsing app feed JSON: the parsed AppFeed, or the CoreException on failure.
 */
package com.torritra.core.listener;

import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AppFeed;

public interface ParseAppFeedListener {
	public void onSuccessParseAppFeedJson(AppFeed _feed);

	public void onFailureParseAppFeedJson(CoreException _exception);
}
