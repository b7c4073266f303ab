package com.britedex.function.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities, so that all of them can be closed at once (log out).
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity and forgets it.
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void killAllActivity() {
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            activity.finish();
        }
        activityStack.clear();
    }
}
