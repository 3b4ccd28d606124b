/*
 * Runs the main screen with extra-large landscape English resources and checks the right-hand web
 * panel, that no portrait lock is requested, and how the settings pop-up follows rotation. rotate
 * imitates a configuration change that the activity handles itself, so the same activity,
 * popWindow and settings view live through both turns and are checked again at the end.
 */
package com.brilalix.life;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.brilalix.life.MainScreenTest.idle;
import static com.brilalix.life.MainScreenTest.tap;
import static com.brilalix.life.MainScreenTest.waitUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The tablet layout and its orientation changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-xlarge-land")
public class TabletTest {

    @Test
    public void tabletShowsGoSportsBesideTheListAndFollowsRotation() {
        MainActivity main = AppDriver.launchToMain();
        View right = main.findViewById(R.id.cvRight);
        assertTrue(right.isShown());
        assertTrue(waitUrl(main.findViewById(R.id.wvWebViewRight), "https://lifeapp.example/h5/en/gosports_tablet.html"));
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        tap(main.findViewById(R.id.rcyBottomMenu), "Settings");
        View settings = ((ViewGroup) main.findViewById(R.id.flSetting)).getChildAt(0);
        assertTrue(AppDriver.waitFor(() -> settings.findViewById(R.id.ivBack).hasOnClickListeners(), 5000));
        tap(settings, "Privacy Policy");
        assertTrue(waitUrl(main.popWindow.getContentView().findViewById(R.id.wvPopWebView),
                "https://lifeapp.example/h5/en/privacy.html"));

        // Each turn must make the pop-up fill the display and size its llPop page to 85% of each
        // side, truncated; for example, a width of 1280 gives 1088. The bottom menu must also keep
        // its English labels.
        for (String orientation : new String[]{"port", "land"}) {
            rotate(main, orientation);
            int width = main.getResources().getDisplayMetrics().widthPixels;
            int height = main.getResources().getDisplayMetrics().heightPixels;
            // The message is the orientation name; the check proves that the qualifier change
            // really swapped the display sides.
            assertEquals(orientation, height > width, "port".equals(orientation));
            assertEquals(width, main.popWindow.getWidth());
            assertEquals(height, main.popWindow.getHeight());
            View page = main.popWindow.getContentView().findViewById(R.id.llPop);
            assertEquals((int) (width * 0.85), page.getLayoutParams().width);
            assertEquals((int) (height * 0.85), page.getLayoutParams().height);
            assertEquals("  Home\n  Upload\n  About Us\n  Share\n  Settings\n",
                    AppDriver.describe(main.findViewById(R.id.rcyBottomMenu)));
        }
        main.onBackPressed();
        assertFalse(main.popWindow.isShowing());
        assertTrue(settings.isShown());
    }

    /** What the system does for an activity that handles orientation changes itself. */
    private static void rotate(MainActivity main, String orientation) {
        // The + prefix adds the orientation to the current qualifiers, which keeps the language
        // and size. The activity's resources are updated from the application's new configuration
        // and metrics before onConfigurationChanged runs, so the handler sees the new sizes.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        main.getResources().updateConfiguration(config, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        main.onConfigurationChanged(config);
        idle();
    }
}
