package com.obrotia.redlips.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 结束栈顶的 Activity
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        // a copy: finish() of a BaseActivity removes it from the stack
        for (Activity a : new ArrayList<>(activityStack)) {
            if (a.getClass().equals(cls)) {
                finishActivity(a);
            }
        }
    }

    public boolean existActivity(Class<?> cls) {
        for (Activity a : activityStack) {
            if (a.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }


    public void AppExit(Context context) {
        for (Activity a : new ArrayList<>(activityStack)) {
            a.finish();
        }
        activityStack.clear();
    }
}
