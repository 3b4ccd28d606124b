/*
 * Drives the main screen under Robolectric with English resources through the share tab and the
 * settings screen. Every interaction follows the same order, which the helpers keep: wait until
 * main.clickable is true, tap a bottom-menu label, then read what appeared, either the newest
 * dialog or the first child of flSetting. Started activities are read one at a time from the
 * application shadow's queue, so each read takes the intent caused by the confirmation just before
 * it.
 */
package com.brilalix.life;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.OperateActivity;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.brilalix.life.MainScreenTest.accent;
import static com.brilalix.life.MainScreenTest.idle;
import static com.brilalix.life.MainScreenTest.tap;
import static com.brilalix.life.MainScreenTest.text;
import static com.brilalix.life.MainScreenTest.waitUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share tab and the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class ShareSettingsTest {

    /**
     * The expected text-only share body; its trailing newline is part of the value, so the
     * equality checks fail without it.
     */
    private static final String SHARE_TEXT = "Get ready for your sports with the Life App: plans, gifts and more."
            + " Download it free: https://lifeapp.example/share/index.html\n";

    /** Share dialog, confirmation, then the share or email intent with the localized text or link. */
    @Test
    public void shareTabSharesTheLocalizedLinkOrText() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppDriver.launchToMain();
        // Empties the started-activity queue, which hands out the oldest intent first, so that the
        // later reads see only intents caused by the share taps.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the launch flow started is not this test's concern
        }
        View tabs = main.findViewById(R.id.rcyBottomMenu);

        View dialog = openShare(main);
        assertEquals("  Facebook\n  WhatsApp\n  LINE\n  Email\n  [button] Cancel\n", AppDriver.describe(dialog));
        // The Share tab carries the accent color while its dialog is open; once a share is
        // confirmed, the Home tab has it again.
        assertEquals(accent(main), text(tabs, "Share").getCurrentTextColor());
        tap(dialog, "Facebook");
        assertEquals("Share to Facebook?", confirm(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first option wraps a SEND intent in a chooser, and that inner intent carries the
        // link tagged with the en language rather than the share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://lifeapp.example/share/index.html?lang=en", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Life App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(accent(main), text(tabs, "Home").getCurrentTextColor());

        dialog = openShare(main);
        tap(dialog, "LINE");
        // A negative answer leaves the share dialog open until Cancel is tapped; nothing is
        // started, which the null read proves because the chooser read already emptied the queue.
        assertEquals("Share to LINE?", confirm(DialogInterface.BUTTON_NEGATIVE));
        tap(dialog, "Cancel");
        assertFalse(dialog.isShown());
        assertNull(shadowOf(app).getNextStartedActivity());

        // LINE is not installed: its store page opens.
        tap(openShare(main), "LINE");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=jp.naver.line.android", shadowOf(app).getNextStartedActivity().getDataString());

        // Registers a text/plain SEND handler in the shadow package manager, so this option counts
        // as installed. Its intent then names the handler's component directly and carries the
        // full share text, while the uninstalled option above led to a market store page.
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsapp.filter = new IntentFilter(Intent.ACTION_SEND);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        tap(openShare(main), "WhatsApp");
        confirm(DialogInterface.BUTTON_POSITIVE);
        send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", send.getComponent().getClassName());
        assertEquals(SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));

        tap(openShare(main), "Email");
        assertEquals("Share by email?", confirm(DialogInterface.BUTTON_POSITIVE));
        // Email uses SENDTO with a bare mailto: uri and the same subject and text as the direct
        // share.
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Life App", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SHARE_TEXT, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Settings: options from the hyperlinks with a seq; an option opens its pop-up page (the guide for
     * the demonstration); back; the language switch refreshes the app.
     */
    @Test
    public void settingsOpenOptionsAndSwitchLanguage() {
        MainActivity main = AppDriver.launchToMain();
        View settings = openSettings(main, "Settings");
        assertEquals("  Settings\n  [button] Traditional Chinese\n  [button] Simplified Chinese\n"
                + "  Terms and Conditions for Mobile Application Service\n  Operating Demonstration\n  Privacy Policy\n",
                AppDriver.describe(settings));

        tap(settings, "Privacy Policy");
        // A pop-up option shows main.popWindow with its title and loads the page for the current
        // language into its WebView; back closes only the pop-up.
        assertTrue(main.popWindow.isShowing());
        View pop = main.popWindow.getContentView();
        assertEquals("Privacy Policy", ((TextView) pop.findViewById(R.id.tvPopTitle)).getText().toString());
        assertTrue(waitUrl(pop.findViewById(R.id.wvPopWebView), "https://lifeapp.example/h5/en/privacy.html"));
        main.onBackPressed();
        assertFalse(main.popWindow.isShowing());
        assertTrue(settings.isShown());

        tap(settings, "Operating Demonstration");
        // The demonstration option starts OperateActivity instead of opening a pop-up.
        assertEquals(OperateActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        settings.findViewById(R.id.ivBack).performClick();
        idle();
        assertFalse(settings.isShown());
        assertTrue(main.findViewById(R.id.llCenter).isShown());

        settings = openSettings(main, "Settings");
        // Choosing Traditional Chinese stores HK both in LanguageManager and in the
        // current_language.key preference, and rebuilds the home screen, which closes settings;
        // the settings tab must then be found by its translated label.
        tap(settings, "Traditional Chinese");
        assertEquals("HK", LanguageManager.getInstance().getLanguage());
        assertEquals("HK", PrefsManager.getInstance().getValue(main, "current_language.key", String.class));
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.llCenter).isShown(), 5000));
        assertFalse(settings.isShown());
        assertEquals("  主頁\n  上載文件\n  關於我們\n  分享\n  設定\n", AppDriver.describe(main.findViewById(R.id.rcyBottomMenu)));
        assertTrue(AppDriver.describe(main.findViewById(R.id.recycleMain)).contains("選擇禮品"));
        settings = openSettings(main, "設定");
        // After the switch, the header keeps its English text, the option titles come translated,
        // and an English button replaces the Traditional Chinese one.
        assertEquals("  Settings\n  [button] English\n  [button] Simplified Chinese\n"
                + "  流動應用程式服務條款及細則\n  操作示範\n  私隱政策\n", AppDriver.describe(settings));
    }

    /** Taps the share tab once the screen takes taps again; the share dialog's content. */
    private static View openShare(MainActivity main) {
        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        tap(main.findViewById(R.id.rcyBottomMenu), "Share");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The root view of the first option's view is the whole dialog content, which is what the
        // callers pass to tap and describe.
        return dialog.findViewById(R.id.llFacebook).getRootView();
    }

    /** Answers the confirmation dialog with the given button; returns its question. */
    private static String confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The question is read before the click because an AlertDialog button dismisses its
        // dialog; idle follows so that the caller's checks run after the click's work.
        dialog.getButton(button).performClick();
        idle();
        return question;
    }

    /** Taps the settings tab once the screen takes taps again; the settings screen, ready for taps. */
    private static View openSettings(MainActivity main, String label) {
        assertTrue(AppDriver.waitFor(() -> main.clickable, 5000));
        tap(main.findViewById(R.id.rcyBottomMenu), label);
        // The settings screen is the first child of flSetting, and it counts as ready once its
        // back button has a click listener.
        View settings = ((ViewGroup) main.findViewById(R.id.flSetting)).getChildAt(0);
        assertTrue(AppDriver.waitFor(() -> settings.findViewById(R.id.ivBack).hasOnClickListeners(), 5000));
        assertTrue(settings.isShown());
        return settings;
    }
}
