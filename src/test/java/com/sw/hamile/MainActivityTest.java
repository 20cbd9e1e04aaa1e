/*
 * Drives the launcher activity through Robolectric to check several behaviours: the portal URL it
 * builds from device details, the offline image with touch-to-reconnect, how the WebView handles
 * links, certificate errors and the back key, the options menu, and a rotation. Every test starts
 * the app through Start.launch, so the activity is already resumed. The helpers read results
 * through the WebView shadow and view visibility instead of calling the activity's own logic.
 */
package com.sw.hamile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Casts because launch resolves the class from the manifest, so this cast only holds while the
     * launcher entry is MainActivity.
     */
    private static MainActivity app() throws Exception {
        return (MainActivity) Start.launch().get();
    }

    private static String loaded(MainActivity activity) {
        // Gives null until the WebView has been asked to load something, which the offline test
        // relies on.
        return shadowOf(activity.web).getLastLoadedUrl();
    }

    /** Which of the page and the no-connection image are visible. */
    private static String screen(MainActivity activity) {
        // Concatenates both flags, so the result is "page", "image", "pageimage" when both show,
        // or empty when neither does, which lets one assertEquals check that exactly one is
        // visible.
        return (activity.web.isShown() ? "page" : "") + (activity.imgv.isShown() ? "image" : "");
    }

    private static MotionEvent touch() {
        // A single finger-down at (100, 300) with zero times and meta state; the tests need only
        // some touch to reach the activity's handlers.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
    }

    private static void pressBack(MainActivity activity) {
        // Sends both halves of a key press so the activity sees a complete back press whether it
        // acts on the down or the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void launchLoadsPortalWithDeviceDetails() throws Exception {
        ShadowBuild.setId("ID1");
        ShadowBuild.setDevice("dev");
        ShadowBuild.setModel("mod");
        ShadowBuild.setManufacturer("maker");
        MainActivity activity = app();
        // The qualifiers give 400 by 700 dp at xhdpi, whose scale of 2 yields the width 800 and
        // height 1400 in pixels; the ShadowBuild values fill token, dn, m and lm in that order,
        // while sv takes Build.SERIAL as it is.
        assertEquals("https://www.app-portal.example/mobil/index.php?device=android&token=ID1&dn=dev"
                + "&m=mod&lm=maker&sv=" + Build.SERIAL + "&height=1400&width=800", loaded(activity));
        assertEquals("page", screen(activity));
    }

    @Test
    public void offlineStartShowsImageAndTouchReconnects() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the activity sees no connection at startup; the original info is
        // kept so it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = app();
        assertEquals("image", screen(activity));
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(loaded(activity));

        // A touch while still offline must leave the image up and load nothing.
        activity.dispatchTouchEvent(touch());
        assertEquals("image", screen(activity));
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.dispatchTouchEvent(touch());
        assertEquals("page", screen(activity));
        assertEquals(activity.genelURL, loaded(activity));

        // Once a page other than the start URL is showing, a touch must not reset it to genelURL.
        activity.web.loadUrl("https://www.app-portal.example/next");
        activity.onTouchEvent(touch());
        assertEquals("page", screen(activity));
        assertEquals("https://www.app-portal.example/next", loaded(activity));
    }

    @Test
    public void linkStaysInWebViewAndBadCertificateIsRefused() throws Exception {
        MainActivity activity = app();
        String link = "https://elsewhere.example/page";
        // A true return means the client handled the link itself, and the shadow then shows it
        // loaded into this same WebView.
        assertTrue(shadowOf(activity.web).getWebViewClient().shouldOverrideUrlLoading(activity.web, link));
        assertEquals(link, loaded(activity));

        StringBuilder calls = new StringBuilder();
        // Records each handler call in order, so the expected string proves cancel ran exactly
        // once and proceed never ran.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void cancel() { calls.append("cancel"); }
            @Override public void proceed() { calls.append("proceed"); }
        };
        // The error itself is passed as null, so the refusal checked here cannot depend on its
        // details.
        shadowOf(activity.web).getWebViewClient().onReceivedSslError(activity.web, handler, null);
        assertEquals("cancel", calls.toString());
    }

    @Test
    public void backWalksPageHistoryThenLeaves() throws Exception {
        MainActivity activity = app();
        ShadowWebView page = shadowOf(activity.web);
        // Two history entries allow exactly one step back; the second back press then finds no
        // earlier page and must finish the activity.
        page.pushEntryToHistory(activity.genelURL);
        page.pushEntryToHistory("https://www.app-portal.example/next");
        pressBack(activity);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // The count stays at 1, showing the second press left the activity instead of going back
        // again.
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() throws Exception {
        MainActivity activity = app();
        Menu menu = new RoboMenu(activity);
        // A true return from both calls tells the framework that the menu should show and that the
        // item was handled.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void rotationKeepsActivityAndPage() throws Exception {
        ActivityController<?> controller = Start.launch();
        MainActivity activity = (MainActivity) controller.get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Passes only if the controller kept the same instance, which requires the activity to
        // handle the orientation change itself instead of being recreated.
        assertSame(activity, controller.get());
        assertEquals(activity.genelURL, loaded(activity));
    }
}
