/*
 * Sends one mParticle analytics event named by the action and grouped by the category, typed as a
 * transaction with fixed duration 100.
 */
package com.torritra.core.handler;

import com.mparticle.MPEvent;
import com.mparticle.MParticle;

public class MParticleHandler {

    public static void logEventToMParticleServer(String categoryString, String actionString){
        MPEvent event = new MPEvent.Builder(actionString , MParticle.EventType.Transaction)
                .duration(100)
                .category(categoryString)
                .build();

        MParticle.getInstance().logEvent(event);
    }
}
