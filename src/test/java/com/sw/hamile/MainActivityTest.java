package com.sw.hamile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity app() throws Exception {
        return (MainActivity) Start.launch().get();
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.web).getLastLoadedUrl();
    }

    /** Which of the page and the no-connection image are visible. */
    private static String screen(MainActivity activity) {
        return (activity.web.isShown() ? "page" : "") + (activity.imgv.isShown() ? "image" : "");
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void launchLoadsPortalWithDeviceDetails() throws Exception {
        ShadowBuild.setId("ID1");
        ShadowBuild.setDevice("dev");
        ShadowBuild.setModel("mod");
        ShadowBuild.setManufacturer("maker");
        MainActivity activity = app();
        assertEquals("https://www.app-portal.example/mobil/index.php?device=android&token=ID1&dn=dev"
                + "&m=mod&lm=maker&sv=" + Build.SERIAL + "&height=1400&width=800", loaded(activity));
        assertEquals("page", screen(activity));
    }
}
