/*
 * Starts the app from its launcher under Robolectric and checks which screen or dialog each branch
 * of the launch flow leads to, using the stub answers under stubs/data. Each test calls stub()
 * before it starts LoadingActivity, because the launch it is about to run reads those answers;
 * launch() then lets AppDriver.follow return the screen the flow opened. Dialogs are found by
 * their visible text and tapped by button label through dialog, click and find, so a label change
 * in the app breaks these tests. State that outlives a test is undone in restore(): the rewritten
 * stub files, and the NortaTo singleton's blacklist flag and pin type.
 */
package com.brilalix.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.LoadingActivity;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.OperateActivity;
import com.brilalix.life.activity.WebProvisionActivity;
import com.brilalix.life.base.BaseApplication;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.bean.menu.LifeMenu;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.utils.PrefsManager;
import com.nortato.CertManager;
import com.nortato.NortaTo;
import com.nortato.base.CertPinType;
import com.nortato.callback.BlackListCheckCallback;
import com.nortato.callback.RootCheckCallback;
import com.nortato.callback.VersionCheckCallback;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.http.response.VersionResp;
import com.nortato.utils.BOCLFUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.Request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch, the terms page, the guide and the launch flow's branches: offline, updates, rooted
 * and blacklisted device, an unpinned launch, a certificate download failing its handshake, a
 * terms domain outside the certificate list, error answers, menu versions and icons, and the
 * hyperlink merge. Stub data changed by a test is restored after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The English terms link from the stub link list. It is both the page a first run must load
     * and the text that other tests replace in the stub JSON, so it must match the stub file
     * exactly.
     */
    private static final String TERMS_EN = "https://lifeapp.example/h5/en/terms.html";
    /**
     * Maps each stub file to its bytes as they were before this test first rewrote it. JUnit makes
     * a new instance per test, so the map starts empty each time.
     */
    private final Map<Path, byte[]> changed = new HashMap<>();

    /**
     * Runs after every test, a failing one too, so one test's stub edits never leak into the next.
     */
    @After
    public void restore() throws IOException {
        // Writes back only the files stub() recorded; files read with read() alone are not
        // touched.
        for (Map.Entry<Path, byte[]> file : changed.entrySet()) {
            Files.write(file.getKey(), file.getValue());
        }
        // The flag is kept for the process's life; later tests in this JVM run on a listed-free OS.
        ReflectionHelpers.setField(NortaTo.getInstance(), "inBlackList", false);
        // Undoes the TrustAllCerts pin type that unpinnedLaunchStillChecksCertificates sets on the
        // shared singleton.
        NortaTo.getInstance().setCertPinType(null);
    }

    // First run -> terms page with Home_Terms, menu merged with downloaded icons; after confirm -> main.
    @Test
    public void firstRunGoesToTermsAndLaterRunToMain() {
        Activity terms = launch();
        assertTrue(terms instanceof WebProvisionActivity);
        assertEquals("Home_Terms", ((HyperLink) terms.getIntent().getSerializableExtra("provisions.name")).getUniq());
        waitForPage(terms, TERMS_EN);
        // The stub menu gives this item the bare icon name, and the assertion below expects the
        // full image URL. So the first run's menu merge must have prefixed the name.
        TabBarFunction home = item(app().getLifeMenu(), "Homepage");
        assertEquals("https://lifeapp.example/images/icon_menu_home.png", home.getIconSel());
        // getIconUrl and getIconUrl_d hold local file paths. A real file at each shows the
        // download finished before the terms page was reached.
        assertTrue(new File(home.getIconUrl()).isFile());
        assertTrue(new File(home.getIconUrl_d()).isFile());
        assertTrue(new File(item(app().getLifeMenu(), "Company_Background").getImg()).isFile());
        // The preference is stored as a Boolean, so it must be read back with Boolean.class.
        assertEquals(true, PrefsManager.getInstance().getValue(app(), "show_video.key", Boolean.class));
        assertEquals("2", app().getShareResponse().getVersion());

        // Confirming on a first run opens the guide, not the main screen.
        terms.findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppDriver.follow(30000) instanceof OperateActivity);
        // A second launch, with the terms already confirmed, skips the terms page and goes
        // straight to main.
        assertTrue(launch() instanceof MainActivity);
    }

    // Terms page: localized link, TW/CN/EN buttons, confirm enabled once loaded, confirm stores and leads to the guide.
    @Test
    public void termsPageSwitchesLanguageAndConfirms() {
        Activity terms = launch();
        View confirm = terms.findViewById(R.id.btnConfirm);
        waitForPage(terms, TERMS_EN);
        // Confirm stays off until the page has reported that it finished loading.
        assertFalse(confirm.isEnabled());
        assertTrue(AppDriver.describe(terms.getWindow().getDecorView()).contains("[button] Simplified Chinese"));
        // The button of the current language is hidden. The URLs below show that btnLang1 is zht,
        // btnLang2 is zhs and btnLang3 is English.
        assertEquals(View.GONE, terms.findViewById(R.id.btnLang3).getVisibility());
        // AppDriver.pageFinished plays the page-finished event for the WebView; confirm is enabled
        // only after it.
        AppDriver.pageFinished(terms.findViewById(R.id.wvWebView));
        assertTrue(confirm.isEnabled());

        terms.findViewById(R.id.btnLang2).performClick();
        // A language switch turns confirm off again until the new page has finished.
        assertFalse(confirm.isEnabled());
        waitForPage(terms, "https://lifeapp.example/h5/zhs/terms.html");
        assertEquals(View.GONE, terms.findViewById(R.id.btnLang2).getVisibility());
        AppDriver.pageFinished(terms.findViewById(R.id.wvWebView));
        terms.findViewById(R.id.btnLang1).performClick();
        waitForPage(terms, "https://lifeapp.example/h5/zht/terms.html");
        AppDriver.pageFinished(terms.findViewById(R.id.wvWebView));
        terms.findViewById(R.id.btnLang3).performClick();
        waitForPage(terms, TERMS_EN);
        AppDriver.pageFinished(terms.findViewById(R.id.wvWebView));

        confirm.performClick();
        // Confirm stores provision.key and hands the app version to the SDK's preferences, both as
        // strings.
        assertEquals("1", PrefsManager.getInstance().getValue(app(), "provision.key", String.class));
        assertEquals("1.0.4", BOCLFUtils.getAppVersionFromSp());
        // getNextStartedActivity takes the intent off the shadow's queue. This check therefore
        // sees the intent the confirm click started.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), next.getComponent().getClassName());
        // start_type "1" marks the guide as opened from a first run;
        // guideRecordsAndLeadsOnOnlyFromFirstRun relies on it.
        assertEquals("1", next.getStringExtra("start_type.key"));
        assertTrue(terms.isFinishing());
    }

    // Guide: four pages with indicator, Skip / I Know, operate.key; start_type "1" leads on to main.
    @Test
    public void guideRecordsAndLeadsOnOnlyFromFirstRun() {
        Intent firstRun = new Intent(app(), OperateActivity.class).putExtra("start_type.key", "1");
        Activity guide = Robolectric.buildActivity(OperateActivity.class, firstRun).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpOperate);
        RadioGroup indicator = guide.findViewById(R.id.rgPoint);
        TextView button = guide.findViewById(R.id.btnConfirm);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        assertEquals("Skip", button.getText().toString());
        // Jumps to the fourth page without animation, so the page listener runs at once. The
        // button then reads "I Know" and the fourth indicator is checked.
        pager.setCurrentItem(3, false);
        assertEquals("I Know", button.getText().toString());
        assertTrue(((RadioButton) indicator.getChildAt(3)).isChecked());
        // On a first-run guide, the click records operate.key and starts MainActivity.
        button.performClick();
        assertEquals("1", PrefsManager.getInstance().getValue(app(), "operate.key", String.class));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Built without the start_type extra, as when the guide is opened again later. Its button
        // only finishes the screen.
        Activity fromSettings = Robolectric.buildActivity(OperateActivity.class).setup().get();
        fromSettings.findViewById(R.id.btnConfirm).performClick();
        assertTrue(fromSettings.isFinishing());
        // The MainActivity intent was already taken off the queue at the check above, so null here
        // proves this click started nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // The SDK answers another caller's callbacks for version, OS blacklist and root checks.
    @Test
    public void sdkAnswersCallersChecks() throws IOException {
        Activity caller = launch();
        // A latest version above the app's and a minimum below it, so the version check reports
        // "1".
        stub("version.properties", "latest=9.0.0\nminimum=1.0.0\n");
        // The anonymous callbacks can only write into an effectively final array, one slot per
        // check. A slot stays null until its callback runs.
        String[] answers = new String[2];
        NortaTo.getInstance().checkVersion(caller, new VersionCheckCallback() {
            public void onError(Request request, Exception e) {
                answers[0] = "error " + e;
            }

            public void onResponse(VersionResp response) {
                answers[0] = response.getResult().getIsUpdate();
            }
        });
        NortaTo.getInstance().checkOSBlacklist(caller, new BlackListCheckCallback() {
            public void onError(Request request, Exception e) {
                answers[1] = "error " + e;
            }

            public void onResponse(BlackListdataResp response) {
                answers[1] = response.getResult().getIsBlacklist();
            }
        });
        // Both checks answer asynchronously; the test waits until both slots are filled, for at
        // most 30 s.
        AppDriver.waitFor(() -> answers[0] != null && answers[1] != null, 30000);
        assertEquals("1", answers[0]);
        assertEquals("0", answers[1]);
        assertEquals("no root", rootCheck(caller));
        assertEquals("", NortaTo.getInstance().getRootErrorCode(caller));
        // Robolectric's Build.TAGS now contains test-keys, which the SDK's root check takes as
        // rooted, with code R01.
        ShadowBuild.setTags("test-keys");
        assertEquals("root", rootCheck(caller));
        assertEquals("R01", NortaTo.getInstance().getRootErrorCode(caller));
    }

    /**
     * Reads the answer right after checkRoot returns without waiting, so it relies on the callback
     * running synchronously. If no callback had run, the result would be null.
     */
    private static String rootCheck(Activity caller) {
        String[] answer = new String[1];
        NortaTo.getInstance().checkRoot(caller, new RootCheckCallback() {
            public void isRoot() {
                answer[0] = "root";
            }

            public void isNoRoot() {
                answer[0] = "no root";
            }
        });
        return answer[0];
    }

    // Offline (in the app's custom dialog layout): first run retry/exit dialog, retry once online
    // goes on; a later run offline notifies, then main.
    @Test
    public void offlineRetriesAndLaterRunGoesHome() {
        // Offline before the launcher starts, so the very first environment check fails.
        AppDriver.setOnline(false);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Dialog dialog = dialog("No network connection. Please check your network settings and try again.");
        assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().startsWith("No network"));
        // On a first run the network dialog offers Cancel beside Retry.
        assertTrue(describe(dialog).contains("[button] Cancel"));
        // Retry while still offline only shows the same dialog again.
        click(dialog, "Retry");
        dialog = dialog("No network connection.");
        AppDriver.setOnline(true);
        // Once online, Retry goes on with the launch and reaches the terms page.
        click(dialog, "Retry");
        Activity terms = AppDriver.follow(30000);
        assertTrue(terms instanceof WebProvisionActivity);

        terms.findViewById(R.id.btnConfirm).performClick();
        // Follows to the guide. After this, the terms are recorded as confirmed, so the next
        // launch counts as a later run.
        AppDriver.follow(30000);
        AppDriver.setOnline(false);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        dialog = dialog("No network connection.");
        // A later run offline shows only OK, and the flow goes on to main anyway.
        assertFalse(describe(dialog).contains("Cancel"));
        click(dialog, "OK");
        assertTrue(AppDriver.follow(30000) instanceof MainActivity);
    }

    // Optional update: "Later" goes on; forced update: only OK, which opens the store link.
    @Test
    public void optionalUpdateGoesOnAndForcedOpensStore() throws IOException {
        // A latest version above the app's and a minimum below it make the update optional:
        // "Later" is offered.
        stub("version.properties", "latest=9.0.0\nminimum=1.0.0\n");
        AppDriver.setOnline(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Dialog dialog = dialog("A new version is available. Update now?");
        assertTrue(describe(dialog).contains("[button] Update now"));
        click(dialog, "Later");
        assertTrue(AppDriver.follow(30000) instanceof WebProvisionActivity);

        // The minimum now equals the latest and is above the app's version, so the update is
        // forced and only OK is shown.
        stub("version.properties", "latest=9.0.0\nminimum=9.0.0\n");
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        dialog = dialog("A new version is available. Please update the app to continue.");
        assertFalse(describe(dialog).contains("Later"));
        click(dialog, "OK");
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/apps/details?id=com.brilalix.boclife", store.getDataString());
        // After it opens the store, the loading screen finishes instead of going on.
        assertTrue(loading.isFinishing());
    }

    // Rooted and blacklisted device: each warns with OK, the root code is reported, then the flow goes on.
    @Test
    public void rootedAndBlacklistedDeviceIsWarnedThenGoesOn() throws IOException {
        // Lists the Robolectric device's own release, so the OS blacklist check matches this
        // device.
        stub("os_blacklist.txt", "4.4\n" + Build.VERSION.RELEASE + "\n");
        // Several tags, one of them test-keys. The root check must find the tag within the list.
        ShadowBuild.setTags("release-keys,test-keys");
        AppDriver.setOnline(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The root warning comes first, then the OS warning; each needs its OK before the flow
        // goes on.
        click(dialog("Your device appears to be rooted. Using the app on it may expose you to security risks. (R01)"),
                "OK");
        click(dialog("The operating system version of your device has known security risks."), "OK");
        assertTrue(AppDriver.follow(30000) instanceof WebProvisionActivity);
        // The flag stays set on the singleton; restore() clears it.
        assertTrue(NortaTo.getInstance().isInBlackList());
        // The root code is sent to the stub server asynchronously, so the test polls the stub log
        // for it.
        assertTrue(AppDriver.waitFor(() -> AppDriver.stubLog().contains("rootErrorCode=R01"), 30000));
    }

    // Pin type "0" (no pinning) still checks certificates: the stub's own, which no authority of
    // the system signed, is refused.
    @Test
    public void unpinnedLaunchStillChecksCertificates() {
        // Pin type TrustAllCerts stands for the "0" the comment names. restore() resets it
        // afterwards.
        NortaTo.getInstance().setCertPinType(CertPinType.TrustAllCerts);
        AppDriver.setOnline(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // dialog() asserts on its own; no further check is needed.
        dialog("The secure connection could not be verified. Please update to the latest version of the app.");
    }

    // A listed domain's certificate whose download fails its handshake is not taken as downloaded:
    // each later request for it tries again and fails again.
    @Test
    public void certFailingItsHandshakeIsNotTakenAsDownloaded() throws Throwable {
        stub("certificates.txt", read("certificates.txt")
                + "*.lifeapp.example https://lifeapp.example/brilalixGenInterConApi/certs/www.cer\n");
        launch();
        // The static pinning state from the launch is cleared so the downloads below start fresh.
        // It is cleared again in finally because the static field outlives the test.
        ReflectionHelpers.setStaticField(CertManager.class, "certificatePinning", null);
        // Fails only the certificate download with a handshake error; every other request goes on
        // as usual.
        Interceptor handshakeFails = chain -> {
            if (chain.request().url().encodedPath().endsWith("/www.cer")) {
                throw new SSLHandshakeException("certificate unknown");
            }
            return chain.proceed(chain.request());
        };
        try {
            AppDriver.withInterceptor(handshakeFails, () -> {
                // Three calls in a row must all report an SSL failure. A failed download must
                // never be stored as a success that a later call would return.
                for (int i = 0; i < 3; i++) {
                    assertEquals("ssl failure", downloadCerts("https://www.lifeapp.example/h5/en/terms.html"));
                }
            });
        } finally {
            ReflectionHelpers.setStaticField(CertManager.class, "certificatePinning", null);
        }
    }

    // A terms link on a domain outside the certificate list is not loaded: error dialog, confirm stays off.
    @Test
    public void termsOutsideCertListAreRefused() throws IOException {
        // Moves the English terms link to a host that has no entry in the certificate list.
        stub("getHyperlink.json", read("getHyperlink.json").replace("https://lifeapp.example/h5/en/terms.html",
                "https://store.example/h5/en/terms.html"));
        Activity terms = launch();
        // Retry fails again with the same dialog; Cancel then gives up and finishes the terms
        // screen.
        click(dialog("Network connection failed."), "Retry");
        click(dialog("Network connection failed."), "Cancel");
        // The WebView was only blanked and never asked to load the refused link.
        assertEquals("about:blank", shadowOf((WebView) terms.findViewById(R.id.wvWebView)).getLastLoadedUrl());
        assertFalse(terms.findViewById(R.id.btnConfirm).isEnabled());
        assertTrue(terms.isFinishing());
        assertTrue(CertManager.checkDomainValid("lifeapp.example"));
        assertFalse(CertManager.checkDomainValid("store.example"));
    }

    // An error answer for the links: the local links are kept.
    @Test
    public void errorAnswerKeepsLocalLinks() throws IOException {
        // A server error answer in place of the link list; the link list bundled with the app
        // stays in use.
        stub("getHyperlink.json", "{\"errorCode\":\"999999\",\"errorMessage\":\"busy\"}");
        Activity terms = launch();
        waitForPage(terms, TERMS_EN);
        // The bundled list has version "1" and nine links. Both are unchanged.
        assertEquals("1", app().getHyperLinks().getVersion());
        assertEquals(9, app().getHyperLinks().getResult().size());
    }

    // Equal menu versions keep the local menu without downloads; server links are merged into the
    // local ones by uniq, and the menu's links follow them (relative ones get domainHtml).
    @Test
    public void equalMenuVersionKeepsLocalMenuWithMergedLinks() throws IOException {
        // Sets the server menu version to "1", equal to the local menu, so no menu is taken from
        // the server and no icons are downloaded.
        stub("getMenu.json", read("getMenu.json").replace("\"version\": \"2\"", "\"version\": \"1\""));
        // Changes the terms link, gives the about link as the relative "en/about2.html", and
        // renames the Company_Background uniq to New_Link.
        stub("getHyperlink.json", read("getHyperlink.json")
                .replace(TERMS_EN, "https://lifeapp.example/h5/en/terms2.html")
                .replace("https://lifeapp.example/h5/en/about.html", "en/about2.html")
                .replace("\"Company_Background\"", "\"New_Link\""));
        Activity terms = launch();
        waitForPage(terms, "https://lifeapp.example/h5/en/terms2.html");
        StringBuilder uniqs = new StringBuilder();
        for (HyperLink link : app().getHyperLinks().getResult()) {
            uniqs.append(link.getUniq()).append(' ');
        }
        assertTrue(uniqs.toString(), uniqs.indexOf("AboutBoclife") >= 0);
        // Neither the old uniq nor the renamed one is in the merged list.
        assertFalse(uniqs.toString(), uniqs.indexOf("Company_Background") >= 0 || uniqs.indexOf("New_Link") >= 0);
        TabBarFunction about = item(app().getLifeMenu(), "AboutBoclife");
        // The relative "en/about2.html" is completed with domainHtml to the full link, so
        // domainHtml here ends in "/h5/".
        assertEquals("https://lifeapp.example/h5/en/about2.html", about.getFuncLinkEn());
        // With no download the icon keeps its bare name and has no local file path.
        assertEquals("icon_menu_about.png", about.getIconSel());
        assertNull(about.getIconUrl());
        assertFalse(new File(app().getFilesDir(), "icon_menu_about.png").exists());
    }

    // Icons: an item with both icons and an img loads its icons; an icon URL with a query is found
    // under the name it was saved as.
    @Test
    public void menuIconsWithAQueryOrBesideAnImageAreLoaded() throws IOException {
        // Gives Homepage's icon a query string and adds an img beside it, the two cases the test
        // covers.
        stub("getMenu.json", read("getMenu.json").replace("\"iconSel\": \"icon_menu_home.png\"",
                "\"iconSel\": \"icon_menu_home.png?v=2\", \"img\": \"selectGift_2x.png\""));
        Activity terms = launch();
        waitForPage(terms, TERMS_EN);
        TabBarFunction home = item(app().getLifeMenu(), "Homepage");
        // The full icon URL keeps the query.
        assertEquals("https://lifeapp.example/images/icon_menu_home.png?v=2", home.getIconSel());
        // The message shows the path that was found when the file check fails.
        assertTrue(String.valueOf(home.getIconUrl()), home.getIconUrl() != null && new File(home.getIconUrl()).isFile());
        assertTrue(new File(home.getIconUrl_d()).isFile());
    }

    /** How CertManager answers a request for the certificates of the url's domain. */
    private static String downloadCerts(String url) {
        String[] outcome = new String[1];
        CertManager.downloadCertsForUrl(url, new CertManager.DownloadCallback() {
            public void onSuccess() {
                outcome[0] = "success";
            }

            public void onError(Exception e) {
                outcome[0] = "error";
            }

            public void onSslFailure() {
                outcome[0] = "ssl failure";
            }

            public void onFailure(Exception e) {
                outcome[0] = "failure";
            }

            public void onDataNotReceived() {
                outcome[0] = "not in the list";
            }
        });
        AppDriver.waitFor(() -> outcome[0] != null, 30000);
        return outcome[0];
    }

    /** Starts the app from its launcher on an online device and returns the first screen it opens. */
    static Activity launch() {
        AppDriver.setOnline(true);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Waits up to 30 s for the next screen the flow starts.
        Activity next = AppDriver.follow(30000);
        assertTrue("no screen after launch", next != null);
        return next;
    }

    static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Looks up an item by exact uniq. It throws rather than returning null, so a missing item
     * fails with its name.
     */
    static TabBarFunction item(LifeMenu menu, String uniq) {
        for (TabBarFunction function : menu.getResult()) {
            if (uniq.equals(function.getUniq())) {
                return function;
            }
        }
        throw new AssertionError("no menu item " + uniq);
    }

    /**
     * Waits, then asserts, so that a timeout fails showing the URL that was actually loaded last.
     */
    static void waitForPage(Activity screen, String url) {
        WebView web = screen.findViewById(R.id.wvWebView);
        AppDriver.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 30000);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Waits for a dialog on screen that shows the text. */
    static Dialog dialog(String text) {
        Dialog[] shown = new Dialog[1];
        // Only the latest dialog is checked, so a dialog still showing behind a newer one is never
        // matched. The assignment inside the condition keeps that dialog for the failure message.
        AppDriver.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && describe(shown[0]).contains(text), 30000);
        assertTrue("no dialog with: " + text + "\n" + (shown[0] == null ? "" : describe(shown[0])),
                shown[0] != null && shown[0].isShowing() && describe(shown[0]).contains(text));
        return shown[0];
    }

    static String describe(Dialog dialog) {
        return AppDriver.describe(dialog.getWindow().getDecorView());
    }

    /** Taps the visible button with this label, as a person would. */
    static void click(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertTrue("no button " + label + " in\n" + describe(dialog), button != null);
        button.performClick();
        // Runs the work the click posted on the main looper, so its effects are done before the
        // caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that skips hidden subtrees. It returns the first clickable TextView whose
     * text equals the label exactly; dialog buttons are TextViews.
     */
    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the label with the view's CharSequence without converting it; a
        // prefix or different case does not match.
        if (view instanceof TextView && view.isClickable() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Paths are relative to the working directory the tests run in.
     */
    private void stub(String file, String content) throws IOException {
        Path path = Paths.get("stubs/data", file);
        // Records only the first original of a file, so stubbing it twice in one test still
        // restores the file as it was before the test.
        if (!changed.containsKey(path)) {
            changed.put(path, Files.readAllBytes(path));
        }
        Files.write(path, content.getBytes(UTF_8));
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", file)), UTF_8);
    }
}
