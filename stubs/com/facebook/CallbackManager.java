package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (not the real SDK). The real one hands the
 * result of the Facebook log-in screen to the registered callback; the stand-in opens no screen,
 * so no activity result is ever its own.
 */
public interface CallbackManager {

    /**
     * @return true when the result belonged to a Facebook request
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
