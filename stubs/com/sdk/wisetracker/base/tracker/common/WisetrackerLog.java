// Stand-in of the tracking SDK's logger (the SDK and its server are not used): writes to android.util.Log.
package com.sdk.wisetracker.base.tracker.common;

import android.util.Log;

public class WisetrackerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
