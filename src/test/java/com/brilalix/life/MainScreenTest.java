/*
 * Tests the main screen on a phone in English resources: tabs and products built from the stub
 * menu, opening a page and going back, the error page, the product video's keys and buttons, and
 * the visit pings. Each test reaches MainActivity through AppDriver.launchToMain. It finds views
 * by their exact visible text with text and tap, runs the main looper's posted work with idle, and
 * polls for asynchronous effects with waitUrl or AppDriver.waitFor. The static helpers at the end
 * are also used by the other screen tests, so their behaviour must stay as it is.
 */
package com.brilalix.life;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen on a phone: tab bar and product list, opening a function, back, the product
 * video and the visit pings. Also holds the small helpers the other screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class MainScreenTest {

    /** Tabs and products from the menu, the video card, a phone stays portrait, tab selection. */
    @Test
    public void mainScreenShowsTabsAndProductsFromTheMenu() {
        MainActivity main = AppDriver.launchToMain();
        RecyclerView tabs = main.findViewById(R.id.rcyBottomMenu);
        // describe lists each visible label on its own indented line. Order and spacing must match
        // exactly.
        assertEquals("  Home\n  Upload\n  About Us\n  Share\n  Settings\n", AppDriver.describe(tabs));
        // The selected tab's text takes the accent color; the others are gray.
        assertEquals(accent(main), text(tabs, "Home").getCurrentTextColor());

        RecyclerView products = top(main);
        assertEquals("  GoSports Accident Insurance Plan\n  Choose Your Gift\n", AppDriver.describe(products));
        // The first card is the video card: its video area is shown and its product icon is
        // hidden. The second card is the other way round.
        View videoCard = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, videoCard.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.GONE, videoCard.findViewById(R.id.ivProIcon).getVisibility());
        View giftCard = products.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, giftCard.findViewById(R.id.rlVideo).getVisibility());
        // Scrolls so the third product is bound; only items that have been bound appear in
        // describe.
        products.scrollToPosition(2);
        idle();
        assertTrue(AppDriver.describe(products).contains("Company Background"));
        // The right-hand panel is hidden, and the screen is locked to portrait on a phone.
        assertEquals(View.GONE, main.findViewById(R.id.cvRight).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        tap(tabs, "About Us");
        assertTrue(waitUrl(web(main), "https://lifeapp.example/h5/en/about.html"));
        assertEquals(accent(main), text(tabs, "About Us").getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gray), text(tabs, "Home").getCurrentTextColor());
    }

    /** A product opens its page in the WebView, header and menu slide away, back returns home. */
    @Test
    public void productOpensItsPageAndBackReturnsHome() {
        MainActivity main = AppDriver.launchToMain();
        View toolbar = main.findViewById(R.id.toolbar);
        View menu = main.findViewById(R.id.rlMenu);
        // Kept so the test can check below that the menu slid away and later came back to the same
        // place.
        float menuY = menu.getY();

        tap(main.findViewById(R.id.recycleMain), "Choose Your Gift");
        assertTrue(waitUrl(web(main), "https://lifeapp.example/h5/en/gift.html"));
        // main.clickable turns true again only after the slide animation; positions are checked
        // after that.
        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        assertTrue(web(main).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.llCenter).getVisibility());
        // The toolbar moves up by its own height, to just off the screen; half a pixel of rounding
        // is allowed.
        assertEquals(-toolbar.getHeight(), toolbar.getY(), 0.5f);
        assertTrue(menu.getY() > menuY);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivMenu).getVisibility());

        main.onBackPressed();
        // Back reverses the slide; the test waits until the toolbar and the menu are back at their
        // first positions.
        assertTrue(AppDriver.waitFor(() -> main.clickable && toolbar.getY() == 0 && menu.getY() == menuY, 5000));
        assertEquals("about:blank", shadowOf(web(main)).getLastLoadedUrl());
        assertFalse(web(main).isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llCenter).getVisibility());
        assertEquals(accent(main), text(main.findViewById(R.id.rcyBottomMenu), "Home").getCurrentTextColor());
    }

    /**
     * A page whose fetch fails (no network; the server answers 404) shows the
     * server error page of the current language instead.
     */
    @Test
    public void failedPageFetchShowsServerErrorPageInCurrentLanguage() throws IOException {
        // The menu stub is rewritten only while the app reads it at launch and restored in
        // finally. The app holds the broken link, and the file stays intact for later tests.
        Path menuFile = Paths.get("stubs/data/getMenu.json");
        String menu = new String(Files.readAllBytes(menuFile), StandardCharsets.UTF_8);
        MainActivity main;
        try {
            // Points the Traditional Chinese company link at a path the stub answers with 404; the
            // HK language set below makes that the link used.
            Files.write(menuFile, menu.replace("/h5/zht/company.html", "/gone/company").getBytes(StandardCharsets.UTF_8));
            main = AppDriver.launchToMain();
        } finally {
            Files.write(menuFile, menu.getBytes(StandardCharsets.UTF_8));
        }
        LanguageManager.getInstance().setLanguage(main, "HK");
        // The error page matches the current language, here the HK template.
        String errorPage = "file:///android_asset/html/server_error_template_hk.html";

        AppDriver.setOnline(false);
        // The short check's network dialog: retry only closes it.
        assertFalse(LifeHelper.getInstance().checkEnvironment(main, false, false, true));
        LaunchTest.click(LaunchTest.dialog(main.getString(R.string.network_error)), main.getString(R.string.retry));
        tap(main.findViewById(R.id.recycleMain), "Choose Your Gift");
        // Offline, the gift page cannot be fetched, so the error page loads in its place.
        assertTrue(waitUrl(web(main), errorPage));
        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        main.onBackPressed();
        assertTrue(AppDriver.waitFor(() -> main.clickable && "about:blank".equals(shadowOf(web(main)).getLastLoadedUrl()), 5000));

        AppDriver.setOnline(true);
        RecyclerView products = main.findViewById(R.id.recycleMain);
        products.scrollToPosition(2);
        idle();
        // Online again, the company link's 404 also leads to the error page.
        tap(products, "Company Background");
        assertTrue(waitUrl(web(main), errorPage));
    }

    /** Volume keys mute/unmute the video, play/pause/seek, then back twice ends the app. */
    @Test
    public void videoFollowsKeysAndControlsAndBackTwiceExits() {
        MainActivity main = AppDriver.launchToMain();
        View card = top(main).findViewHolderForAdapterPosition(0).itemView;
        VideoView video = card.findViewById(R.id.vvVideo);
        View play = card.findViewById(R.id.imgPlay);
        View sound = card.findViewById(R.id.imgSound);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is set before the video is prepared, so 7 is the value the app saves and gives
        // back on unmute.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        // The host: the bundled video (30 s) is ready to play.
        shadowOf(video).setDuration(30000);
        // The video is prepared by hand; the delayed work the listener posts then runs within 200
        // ms.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Once prepared, the video is muted and not playing.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.icon_voice_off, background(sound));
        assertFalse(video.isPlaying());
        // The sound button gives back the volume the user had, and takes it away again.
        sound.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sound.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.mipmap.icon_play, background(play));
        View seekBar = card.findViewById(R.id.seekBar);
        // A tap at the middle of the bar seeks to about half of 30 s, so the position must lie
        // between 10 s and 20 s.
        touch(seekBar, MotionEvent.ACTION_DOWN);
        touch(seekBar, MotionEvent.ACTION_UP);
        int position = video.getCurrentPosition();
        assertTrue("seeked to " + position, position > 10000 && position < 20000);
        // Played to its end, one tap plays it again.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.mipmap.icon_play, background(play));
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.mipmap.icon_stop, background(play));

        // Each key reaches the app before the system changes the volume (done here by hand).
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(R.mipmap.icon_voice_on, background(sound));
        // At volume 1 the down key still shows sound on, because the app reads the volume before
        // the system lowers it. Only at 0 does it show sound off.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(R.mipmap.icon_voice_on, background(sound));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(R.mipmap.icon_voice_off, background(sound));

        // The first back only shows the exit prompt toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_prompt), ShadowToast.getTextOfLatestToast());
        SecurityManager old = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so the app's
        // exit shows up as an exception instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second back did not exit");
        } catch (SecurityException e) {
            // The second back must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Puts back the earlier manager, so later tests exit normally.
            System.setSecurityManager(old);
        }
    }

    /** The main screen pings url "05" on resume and "06" on pause, in the current language. */
    @Test
    public void resumeAndPauseSendVisitPings() throws IOException {
        // The stub log builds up across tests, so the pings are counted before the launch, and the
        // test waits for a count above that.
        int resumes = count(AppDriver.stubLog(), "05 GET ");
        MainActivity main = AppDriver.launchToMain();
        assertTrue(AppDriver.waitFor(() -> count(AppDriver.stubLog(), "05 GET ") > resumes, 10000));
        String log = AppDriver.stubLog();
        assertTrue(log, log.contains("05 GET /brilalixLifeApi/api/visit/resume {Platform=AOS, appname=BOCLife, language=en_US}"));

        int pauses = count(log, "06 GET ");
        // The language is switched before the pause, so the pause ping carries zh_CN instead of
        // en_US.
        LanguageManager.getInstance().setLanguage(main, "CN");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertTrue(AppDriver.waitFor(() -> count(AppDriver.stubLog(), "06 GET ") > pauses, 10000));
        assertTrue(AppDriver.stubLog().contains("06 GET /brilalixLifeApi/api/visit/pause {Platform=AOS, appname=BOCLife, language=zh_CN}"));
    }

    // ---- helpers shared by the screen tests ----

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView web(MainActivity main) {
        return main.findViewById(R.id.wvWebView);
    }

    static int accent(Context context) {
        return context.getResources().getColor(R.color.colorAccent);
    }

    /** Waits until the WebView has been asked to load this url. */
    static boolean waitUrl(WebView webView, String url) {
        // Polls for up to 20 s and returns whether the URL was reached, leaving the assertion to
        // the caller.
        return AppDriver.waitFor(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 20000);
    }

    /** The visible TextView showing exactly this text. */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text as a person would: the tap lands on the clickable view around it. */
    static void tap(View root, String label) {
        View view = text(root, label);
        assertNotNull("'" + label + "' is not on the screen:\n" + AppDriver.describe(root), view);
        // Climbs from the text to the nearest clickable ancestor, such as a list row or tab, and
        // clicks that view.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The product list scrolled to its top. */
    static RecyclerView top(MainActivity main) {
        // Scrolls to the first item and runs the looper, so the top cards are bound and
        // findViewHolderForAdapterPosition finds them.
        RecyclerView products = main.findViewById(R.id.recycleMain);
        products.scrollToPosition(0);
        idle();
        return products;
    }

    private static int background(View view) {
        // The drawable resource the background was made from, which tells which mipmap icon a
        // button shows.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One touch event at the view's centre, with down time and event time both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Counts the log lines that begin with the prefix, such as "05 GET ", so each ping is counted
     * once.
     */
    private static int count(String log, String prefix) {
        int count = 0;
        for (String line : log.split("\n")) {
            count += line.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }
}
