// Stand-in for the Tencent GDT (广点通) action SDK: not the real SDK, each call is only logged.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {

    public static void logAction(String action) {
        Log.d("GDTAction", "logAction " + action);
    }

    public static void setUserUniqueId(String id) {
        Log.d("GDTAction", "setUserUniqueId " + id);
    }
}
