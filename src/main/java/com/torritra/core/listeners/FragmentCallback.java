package com.torritra.core.listeners;

import com.torritra.core.model.Section;

/**
 * Interface to handle call back to fragment
 */
public interface FragmentCallback {

    /**
     * method to be invoked on call back of fragment
     *
     * @param selectedSection     - Selected Section
     * @param selectedSectionPos- Position of selected section
     */
    void callBackToActivity(Section selectedSection, int selectedSectionPos);

}
