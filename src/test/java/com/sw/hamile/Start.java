/*
 * Starts whichever activity the manifest marks as the launcher, as a home screen would. The show
 * test then prints one line per child of the layout's root, giving its class, its visibility and,
 * for a WebView, the last URL loaded. MainActivityTest reuses launch, so both classes exercise the
 * same entry point.
 */
package com.sw.hamile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a launcher does, under Robolectric, and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Builds the activity that the manifest's launcher entry names and takes it to the resumed state. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry through the package manager, so a change of main activity in
        // the manifest is picked up here; without a launcher entry the intent is null and the next
        // line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create and resume and makes the activity visible, so
        // isShown answers as it would on a real screen.
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void show() throws Exception {
        Activity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the content view's first child to be a ViewGroup that holds the screen's views;
        // any other root makes this cast fail.
        ViewGroup base = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < base.getChildCount(); i++) {
            View view = base.getChildAt(i);
            // The leading space keeps the URL apart from the visibility word in the printed line.
            String url = view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : "";
            System.out.println(view.getClass().getSimpleName() + (view.isShown() ? " visible" : " hidden") + url);
        }
    }
}
