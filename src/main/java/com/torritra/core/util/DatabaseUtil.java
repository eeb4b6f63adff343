package com.torritra.core.util;

import android.database.Cursor;

public class DatabaseUtil {

    /**
     * Called from finally blocks, so a null cursor is ignored.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
