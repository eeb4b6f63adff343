package com.torritra.core.manager;

import android.util.Log;

public class ExceptionManager {

    private static final String TAG = ExceptionManager.class.getSimpleName();

    /**
     * Only logs; it never throws, so callers can report a failure and carry on. The code may be null.
     */
    public static void dispatchExceptionDetails(String code, String message, Exception e) {
        Log.e(TAG, code + " : " + message, e);
    }
}
