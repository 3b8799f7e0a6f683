// Stand-in for the TouTiao AppLog game event helper: not the real SDK, each call is only logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d("AppLog", "purchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + success + "," + amount);
    }
}
