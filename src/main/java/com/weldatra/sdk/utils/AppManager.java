/*
 * Keeps a single shared list in the order activities were added. currentActivity reads its last
 * entry, and the finish methods remove entries and finish their activities.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：页面在 onCreate 时 addActivity，onDestroy 时 finishActivity(this)
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> stack = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    /**
     * 栈顶（最后加入）的 Activity，栈空时为 null
     */
    public Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * 移出栈并结束
     */
    public void finishActivity(Activity activity) {
        stack.remove(activity);
        // The isFinishing check keeps an activity that is already closing, such as one calling
        // this from onDestroy, from being finished twice.
        if (!activity.isFinishing()) activity.finish();
    }

    /**
     * 结束该类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity removes entries from the list. Only the exact
        // class matches, not its subclasses.
        for (Activity activity : new ArrayList<>(stack)) {
            if (activity.getClass().equals(cls)) finishActivity(activity);
        }
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.isFinishing()) activity.finish();
        }
        // The list is cleared after the loop, so later onDestroy removals find nothing.
        stack.clear();
    }
}
