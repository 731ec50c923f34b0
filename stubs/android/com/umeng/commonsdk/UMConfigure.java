/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure). Nothing is sent anywhere; the
 * calls are written to the log so that the app's start-up runs as written.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Both calls ignore the app key and push secret, unlike the SDK.
     */
    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init channel " + channel + " device " + deviceType);
    }

    public static void setProcessEvent(boolean processEvent) {
        Log.d("UMConfigure", "process events " + processEvent);
    }
}
