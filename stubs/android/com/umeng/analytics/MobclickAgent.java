/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The analytics service is not
 * rebuilt: events are written to the log and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    /**
     * The SDK's PageMode has more modes than AUTO.
     */
    public enum PageMode { AUTO }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d("MobclickAgent", "page mode " + mode);
    }
}
