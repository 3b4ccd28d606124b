/*
 * Walks the app from a launcher intent the way a person would and prints each screen's visible
 * texts, buttons and WebView URLs. Each round of the loop follows the next started activity,
 * finishes its WebView's page, prints the screen, then picks one action. The guide is swiped to
 * its last page and closed, the terms are confirmed only when asked, and the main screen is
 * launched once more, a single time. Any other screen ends the walk.
 */
package com.brilalix.life;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the app from its launcher activity on an online emulated device against the
 * stub server and prints each screen it reaches. With -Dconfirm=true it confirms the terms, goes
 * through the guide to the main screen and launches once more. Not a test (surefire skips the
 * name unless asked): `stubs/serve mvn -q test -Dtest=AppStart [-Dconfirm=true]`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class AppStart {

    @Test
    public void start() {
        AppDriver.setOnline(true);
        // Boolean.getBoolean reads the system property and is true only for "true", in any letter
        // case.
        boolean confirm = Boolean.getBoolean("confirm");
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        show(screen);
        for (int launches = 1; ; ) {
            screen = AppDriver.follow(30000);
            if (screen == null) {
                System.out.println("== no further screen");
                break;
            }
            WebView page = screen.findViewById(R.id.wvWebView);
            // Only a WebView that already has a client can report a finished page.
            if (page != null && page.getWebViewClient() != null) {
                AppDriver.pageFinished(page);
            }
            show(screen);
            // The guide is tested before the plain confirm button because the guide has one too,
            // and it must be closed whether or not -Dconfirm was given.
            if (screen.findViewById(R.id.vpOperate) != null) {
                System.out.println("-> swipe to the last page");
                ((ViewPager) screen.findViewById(R.id.vpOperate)).setCurrentItem(3);
                show(screen);
                System.out.println("-> " + ((TextView) screen.findViewById(R.id.btnConfirm)).getText());
                screen.findViewById(R.id.btnConfirm).performClick();
            } else if (screen.findViewById(R.id.btnConfirm) != null && confirm) {
                System.out.println("-> confirm");
                screen.findViewById(R.id.btnConfirm).performClick();
            } else if (screen.findViewById(R.id.rcyBottomMenu) != null && launches++ == 1) {
                System.out.println("-> launch again");
                show(Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get());
            } else {
                break;
            }
        }
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(AppDriver.describe(screen.getWindow().getDecorView()));
    }
}
