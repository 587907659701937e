/*
 * Installs one lifecycle listener on the Application that overrides the pending transition of each
 * activity when it is created and again when it pauses while finishing, so opening and closing a
 * screen use the same pair of animations. onCreate has to run once, before the first activity is
 * created, or that activity opens with the default animation. Each further call adds another
 * listener.
 */
package com.sollerio.controler.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollerio.controler.R;

/**
 * Gives every activity the same screen change: the screen shown stands still while the one it
 * replaces fades out, both when a screen opens and when it closes.
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    public static void onCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                set_transition(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // A pause that is not finishing is a screen going behind a new one, and the new
                // screen's own creation sets that transition.
                if (activity.isFinishing()) {
                    set_transition(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private static void set_transition(Activity activity) {
        // The first resource animates the incoming screen and the second the outgoing one.
        activity.overridePendingTransition(R.anim.anc_navigation_standby, R.anim.anc_navigation_fadeout);
    }
}
