package com.ZallaVio.UnityPlugin.Common;

import android.util.Log;

/**
 * Logs only while Setup.debugMode is on.
 */
public class Logger {
    /**
     * The flag is read on every call, so Unity can switch it at run time.
     */
    public static void v(String tag, String message) {
        if (Setup.debugMode)
            Log.v(tag, message);
    }
}
