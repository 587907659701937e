/*
 * Counts started activities to tell when the app as a whole comes to the foreground and when it
 * leaves it. onActivityStarted calls SystemManager.init(true) when the count goes from 0 to 1, and
 * onActivityStopped calls SystemManager.uninit when it falls back to 0. onCreate calls
 * NavigationHelper.onCreate before super.onCreate, then initialises GlobalData and registers the
 * callbacks.
 */
package com.sollerio.controler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.navigation.NavigationHelper;
import com.sollerio.controler.util.SystemManager;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private int activity_count = 0;

    @Override
    public void onCreate() {
        NavigationHelper.onCreate(this);
        super.onCreate();
        GlobalData.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Moving from MainActivity to NasActivity starts the new one (count 1 to 2) before
        // stopping the old one (2 to 1), so no switch-out fires in between.
        if (activity_count == 0) {
            application_switch_in();
        }
        activity_count++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The guard keeps the count from going below zero.
        if (activity_count > 0) {
            activity_count--;
            if (activity_count == 0) {
                application_switch_out();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void application_switch_in() {
        SystemManager.init(true);
    }

    private void application_switch_out() {
        SystemManager.uninit();
    }

}
