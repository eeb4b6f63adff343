package com.torritra.core.listeners;

import com.torritra.core.exception.CoreException;
import com.torritra.core.model.BaseModel;

/**
 * Interface to handle callback for generating AppFeed model
 */
public interface RSSAppFeedListener {

    /**
     * The parsed model arrives here; failures arrive through onFailure with the CoreException.
     */
    void onSuccess(BaseModel successModel);

    void onFailure(CoreException coreException);
}
