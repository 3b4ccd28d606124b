/*
 * Tests the call path from an H5 page into native code. Each test starts at the main screen,
 * reports an app page as started, then has the page navigate to a bridge URL with the method name
 * as the path and the encoded JSON argument as the query. Replies are read back from the WebView's
 * last loaded javascript: URL, and reply blanks the page after each one so the next can be told
 * apart. Image tests write PNGs to emulated external storage and answer the app's chooser as the
 * system would. Upload tests check the stub server's log and bend the network with interceptors.
 */
package com.brilalix.life;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.OperateActivity;
import com.brilalix.life.enums.PageStatus;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.PrefsManager;
import com.brilalix.life.utils.callback.AppCallbackDispatcher;
import com.nortato.NortaTo;
import com.nortato.base.CertPinType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page in the main WebView calls native code through apps.callbackapps URLs
 * and gets its answers as javascript:fsNativeCallBack(...) on the same WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class BridgeTest {

    /**
     * The order matters: the permission request is compared with this array element by element,
     * and onRequestPermissionsResult is given three grant results for it.
     */
    private static final String[] STORAGE_AND_CAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit makes a new instance for each test, so launch sets these afresh every time.
     */
    private MainActivity main;
    private WebView page;

    @Before
    public void launch() {
        main = AppDriver.launchToMain();
        page = main.getWvWebView();
        // Calls count only when they come from a page on one of the app's domains, as the
        // cross-site test shows, so a function page is reported as started before any call.
        pageStarted();
        // Starts left over from launches of earlier tests in this JVM.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    // ---- the bridge ----

    @Test
    public void repliesReachThePageThroughFsNativeCallBack() throws InterruptedException {
        // A page's request for the bridge URL arrives off the main thread; the answer comes on it.
        Thread xhr = new Thread(() -> client(page).shouldInterceptRequest(page, bridgeUrl("getLang", null)));
        xhr.start();
        // Joining makes sure the request has been handled before reply starts idling the main
        // looper for the answer.
        xhr.join();
        JSONObject lang = reply("getLang");
        // State "00" with an empty errorMessage marks success; "99" marks failure in the tests
        // below.
        assertEquals("00", lang.getString("state"));
        assertEquals("", lang.getString("errorMessage"));
        // EN follows from the en qualifier the test runs under.
        assertEquals("EN", lang.getString("lang"));

        call("changeLang", "{\"language\":\"CN\"}");
        // A changeLang with JSON switches the manager, stores CN under the language key and sends
        // the main screen home.
        assertEquals("CN", LanguageManager.getInstance().getLanguage());
        assertEquals("CN", PrefsManager.getInstance().getValue(main, "current_language.key", String.class));
        assertEquals(PageStatus.HOME, main.getPageStatus());
        pageStarted();
        call("getLang", null);
        assertEquals("CN", reply("getLang").getString("lang"));

        // Not JSON: English.
        call("changeLang", "TW");
        pageStarted();
        call("getLang", null);
        assertEquals("EN", reply("getLang").getString("lang"));

        call("hideWeb", null);
        // The visible effect of hideWeb is the hidebody() script, which is the last thing loaded
        // into the page.
        assertEquals("javascript:hidebody()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void navigationActionsOpenPagesAndGoBackHome() {
        // A known uniq opens its function page in the main WebView and switches the status to
        // WEBVIEW.
        call("loadWebViewUrl", "{\"uniq\":\"AboutBoclife\"}");
        assertEquals(PageStatus.WEBVIEW, main.getPageStatus());
        // waitForPage polls because the page URL need not be loaded within the call's own idle.
        waitForPage(page, "https://lifeapp.example/h5/en/about.html");

        // An unknown uniq falls back to the url the page gives, here wrapped in "param".
        call("loadWebViewUrl", "{\"param\":\"" + Uri.encode("{\"uniq\":\"none\",\"url\":\"https://lifeapp.example/h5/en/other.html\"}") + "\"}");
        waitForPage(page, "https://lifeapp.example/h5/en/other.html");

        call("showOverLay", "{\"title\":\"Privacy\",\"uniq\":\"Setting_Privacy_Policy\"}");
        // popWindow is an activity field read directly. The overlay puts its title in tvPopTitle
        // and its page in a WebView of its own.
        assertTrue(main.popWindow.isShowing());
        assertEquals("Privacy", ((TextView) main.popWindow.getContentView().findViewById(R.id.tvPopTitle)).getText().toString());
        waitForPage(main.popWindow.getContentView().findViewById(R.id.wvPopWebView), "https://lifeapp.example/h5/en/privacy.html");

        // Back home closes the overlay first, then leaves the function page.
        call("backHome", null);
        assertFalse(main.popWindow.isShowing());
        assertEquals(PageStatus.WEBVIEW, main.getPageStatus());
        call("backHome", null);
        assertEquals(PageStatus.HOME, main.getPageStatus());
        // Leaving the function page blanks the main WebView.
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void actionsThatLeaveThePage() {
        call("changeUserRole", "{\"role\":\"2\"}");
        // The whole argument JSON is stored, not just the role value.
        assertEquals("{\"role\":\"2\"}", PrefsManager.getInstance().getValue(main, "user_role.key", String.class));

        call("showOperatingDemonstration", null);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opened from the bridge carries the start type "0" as a string extra.
        assertEquals("0", guide.getStringExtra("start_type.key"));

        call("callEmail", "{\"email\":\"someone@lifeapp.example\"}");
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The address goes both in the mailto: data and in EXTRA_TEXT.
        assertEquals("someone@lifeapp.example", email.getStringExtra(Intent.EXTRA_TEXT));

        String map = "{\"longitude\":\"114.15\",\"latitude\":\"22.28\",\"address\":\"Central\"}";
        // No map app: the store page of the map app.
        call("showMap", map);
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store intent names the map package taken from the app's strings.
        assertEquals("market://details?id=" + main.getString(R.string.google_map_package_name), store.getDataString());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        // Once a package is installed, showMap sends a geo: URI instead, with latitude first and
        // the address as q: 22.28,114.15 with q=Central.
        shadowOf(main.getPackageManager()).installPackage(maps);
        call("showMap", map);
        assertEquals("geo:22.28,114.15?q=Central", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyPagesOfTheCertificateListsDomainsReachTheApp() {
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://lifeapp.example/h5/en/other.html"));
        // A link on the app's domain is claimed and loaded into the same WebView.
        assertEquals("https://lifeapp.example/h5/en/other.html", shadowOf(page).getLastLoadedUrl());
        // A link to another site opens outside the app.
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://elsewhere.example/page.html"));
        assertEquals("https://lifeapp.example/h5/en/other.html", shadowOf(page).getLastLoadedUrl());
        // A foreign link is claimed too, but it is opened by an outside activity while the page
        // stays where it was.
        assertEquals("https://elsewhere.example/page.html", shadowOf(main).getNextStartedActivity().getDataString());

        client(page).onPageStarted(page, "https://elsewhere.example/page.html", null);
        call("changeUserRole", "{\"role\":\"3\"}");
        // After a page on another domain starts, bridge calls are dropped, so the stored role is
        // not the new one.
        assertNotEquals("{\"role\":\"3\"}", PrefsManager.getInstance().getValue(main, "user_role.key", String.class));
    }

    @Test
    public void unknownMethodsAndFailingCallsGoToTheExceptionCallback() {
        String before = shadowOf(page).getLastLoadedUrl();
        // An unknown method is still claimed, so the page never navigates to the bridge URL and
        // nothing visible changes.
        assertTrue(client(page).shouldOverrideUrlLoading(page, bridgeUrl("noSuchMethod", "{}")));
        idle();
        assertEquals(before, shadowOf(page).getLastLoadedUrl());
        assertEquals(PageStatus.HOME, main.getPageStatus());

        // dispatch hands each failure to the callback, which lets the test count them.
        List<Exception> errors = new ArrayList<>();
        // stopLoading has nothing to show (closeLoading is empty) but is found.
        AppCallbackDispatcher.getInstance().dispatch(bridgeUrl("stopLoading", null), main.lifeAction, errors::add);
        assertEquals(0, errors.size());
        AppCallbackDispatcher.getInstance().dispatch(bridgeUrl("noSuchMethod", "{}"), main.lifeAction, errors::add);
        AppCallbackDispatcher.getInstance().dispatch(bridgeUrl("callEmail", "not json"), main.lifeAction, errors::add);
        // There are two errors, in call order: the missing method, then the JSON parser failing on
        // the argument.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0) instanceof NoSuchMethodException);
        assertTrue(errors.get(1) instanceof com.alibaba.fastjson.JSONException);
        // A failed callEmail starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- images ----

    @Test
    public void galleryPickAfterPermissionThenDisplayAndDelete() throws Exception {
        call("fileUpload_getImageFromPhone", "{\"thumbnailWidth\":\"20\",\"thumbnailHeight\":\"10\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Without the permissions, the pick asks for all three with request code 3, and this shows
        // up as a started permission request.
        assertEquals(3, asked.requestCode);
        assertArrayEquals(STORAGE_AND_CAMERA, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_AND_CAMERA);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, given here for each of the
        // three.
        main.onRequestPermissionsResult(3, STORAGE_AND_CAMERA, new int[]{0, 0, 0});
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a gallery ACTION_PICK as its main intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        byte[] png = png(40, 20);
        File picked = write(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"), png);
        // A result carrying a file URI is what a gallery pick returns.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        JSONObject thumb = reply("fileUpload_getImageFromPhone");
        assertEquals("00", thumb.getString("state"));
        String fid = thumb.getString("appFid");
        File saved = new File(Environment.getExternalStorageDirectory(), "LIFE_IMAGE/upload/" + fid + ".png");
        // The picked file is copied byte for byte to LIFE_IMAGE/upload/<appFid>.png.
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        Bitmap thumbnail = decode(thumb.getString("imgBase64"));
        assertEquals(20, thumbnail.getWidth());
        // The 40 by 20 image comes back as a thumbnail of exactly the requested 20 by 10.
        assertEquals(10, thumbnail.getHeight());

        call("fileUpload_displayBigImage", "{\"appFid\":\"" + fid + "\"}");
        JSONObject big = reply("fileUpload_displayBigImage");
        assertEquals("00", big.getString("state"));
        // The big image is the saved original, base64 encoded, not the thumbnail.
        assertArrayEquals(png, Base64.decode(big.getString("imgBase64"), Base64.DEFAULT));

        call("fileUpload_deleteImage", "{\"appFid\":\"" + fid + "\"}");
        // Deleting by appFid removes the saved copy.
        assertFalse(saved.exists());
    }

    @Test
    public void cameraPhotoAndCancelledPick() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_AND_CAMERA);
        call("fileUpload_getImageFromPhone", "{\"thumbnailWidth\":\"8\",\"thumbnailHeight\":\"8\"}");
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera is offered through the chooser's initial intents. The test writes the photo
        // to the camera intent's EXTRA_OUTPUT file, as a camera app would.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), png(16, 16));
        // RESULT_OK with a null data intent is taken as the camera's result, since no picked URI
        // comes back.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        JSONObject photo = reply("fileUpload_getImageFromPhone");
        assertEquals("00", photo.getString("state"));
        // The output file named in the camera intent is LIFE_IMAGE/<appFid>.jpg, so the appFid
        // names the photo.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "LIFE_IMAGE/" + photo.getString("appFid") + ".jpg"),
                new File(output.getPath()));
        assertEquals(8, decode(photo.getString("imgBase64")).getWidth());

        // With no thumbnail size and a cancelled chooser, the reply is state 99 with an empty
        // image.
        call("fileUpload_getImageFromPhone", "{}");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        JSONObject cancelled = reply("fileUpload_getImageFromPhone");
        assertEquals("99", cancelled.getString("state"));
        assertEquals("", cancelled.getString("imgBase64"));
    }

    @Test
    public void uploadSendsEachImageWithItsTokenAndRepliesForAll() throws Exception {
        // Two gallery images, 12 and 14 pixels wide, tagged one and two.
        String first = pick("one", 12), second = pick("two", 14);
        call("fileUpload_uploadImages", "{\"appFileList\":\"" + first + "," + second + "\"}");
        // The page is told to show its loading state before the reply arrives.
        assertEquals("javascript:imageLoading()", shadowOf(page).getLastLoadedUrl());
        JSONObject done = reply("fileUpload_uploadImages");
        assertEquals("00", done.getString("state"));
        JSONArray result = done.getJSONArray("result");
        assertEquals(2, result.size());
        String log = AppDriver.stubLog();
        for (int i = 0; i < 2; i++) {
            JSONObject image = result.getJSONObject(i);
            String appFid = image.getString("appFid");
            // Results may come in either order, so each one is matched to its extraInfo by appFid.
            assertEquals(appFid.equals(first) ? "one" : "two", image.getString("extraInfo"));
            assertEquals("00", image.getString("errorCode"));
            assertEquals("PNG", image.getString("imageFormat"));
            // The stub log holds one line per upload, naming the returned fid and the uploaded
            // file name, with the seqNum given as ref.
            assertTrue(log, log.contains("fid=" + image.getString("fid") + " name=" + appFid + ".png bytes="));
            assertTrue(log, log.contains("ref=" + image.getString("seqNum") + " "));
            // A successful upload leaves no local file for the appFid.
            assertNull(LifeHelper.getUploadImageFile(appFid));
        }
        // One token per image, so two in all.
        assertTrue(log, log.contains("tokens=2"));
    }

    @Test
    public void aRejectedTokenAnswersState99AndKeepsTheImages() throws Throwable {
        String first = pick("one", 12), second = pick("two", 14);
        // Someone sends the first upload before the app does, so the app's copy reuses its token.
        String uploadUrl = main.getLifeApplication().getImageUploadMap().get("01");
        AtomicBoolean replayed = new AtomicBoolean();
        Interceptor replay = chain -> {
            Request request = chain.request();
            // compareAndSet lets only the first request to that URL go out twice, with the first
            // answer discarded, so the server sees one token used twice.
            if (request.url().toString().equals(uploadUrl) && replayed.compareAndSet(false, true)) {
                chain.proceed(request).close();
            }
            return chain.proceed(request);
        };
        AppDriver.withInterceptor(replay, () -> {
            call("fileUpload_uploadImages", "{\"appFileList\":\"" + first + "," + second + "\"}");
            JSONObject done = reply("fileUpload_uploadImages");
            assertEquals("99", done.getString("state"));
            JSONArray result = done.getJSONArray("result");
            assertEquals(2, result.size());
            // The rejected image is found by its empty fid, since the order of the results is not
            // fixed.
            int rejected = result.getJSONObject(0).getString("fid").isEmpty() ? 0 : 1;
            assertEquals("", result.getJSONObject(rejected).getString("fid"));
            assertEquals("99", result.getJSONObject(rejected).getString("errorCode"));
            assertTrue(result.getJSONObject(1 - rejected).getString("fid").startsWith("F"));
            assertTrue(AppDriver.stubLog().contains("rejected token="));
            // On any failure both images stay on disk, the accepted one included.
            assertNotNull(LifeHelper.getUploadImageFile(first));
            assertNotNull(LifeHelper.getUploadImageFile(second));
        });
    }

    // Without pinning (pin type "0") the https upload goes straight out; an answer without the
    // expected fields counts as a failed upload.
    @Test
    public void unpinnedUploadAndAnUnreadableAnswer() throws Throwable {
        String first = pick("one", 12), second = pick("two", 14);
        String uploadUrl = main.getLifeApplication().getImageUploadMap().get("01");
        AtomicBoolean garbled = new AtomicBoolean();
        // Replaces the body of the first answer from the upload URL with an HTML page. The real
        // response is closed first so its connection is freed.
        Interceptor busyPage = chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().url().toString().equals(uploadUrl) || !garbled.compareAndSet(false, true)) {
                return response;
            }
            response.close();
            return response.newBuilder().body(ResponseBody.create(MediaType.parse("text/html"), "<html>busy</html>")).build();
        };
        // The pin type is a setting on a singleton, so finally resets it to null for later tests
        // in the same JVM.
        NortaTo.getInstance().setCertPinType(CertPinType.TrustAllCerts);
        try {
            AppDriver.withInterceptor(busyPage, () -> {
                call("fileUpload_uploadImages", "{\"appFileList\":\"" + first + "," + second + "\"}");
                JSONObject done = reply("fileUpload_uploadImages");
                assertEquals("99", done.getString("state"));
                JSONArray result = done.getJSONArray("result");
                assertEquals(2, result.size());
                // The garbled answer counts as a failure with code 99, while the other image still
                // gets an F fid.
                int failed = result.getJSONObject(0).getString("fid").isEmpty() ? 0 : 1;
                assertEquals("99", result.getJSONObject(failed).getString("errorCode"));
                assertTrue(result.getJSONObject(1 - failed).getString("fid").startsWith("F"));
            });
        } finally {
            NortaTo.getInstance().setCertPinType(null);
        }
    }

    // ---- what the page and the host do ----

    /** The calling page, one of the app's function pages, starts (as the WebView reports it). */
    private void pageStarted() {
        // Reported as the start of an app upload page, so later bridge calls are accepted.
        client(page).onPageStarted(page, "https://lifeapp.example/h5/en/upload.html", null);
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    private static String bridgeUrl(String method, String argument) {
        // The method is the path and the argument is the whole encoded query, with no key. A null
        // argument gives no query, and {"role":"2"} encodes to %7B%22role%22%3A%222%22%7D.
        return "https://apps.callbackapps/" + method + (argument == null ? "" : "?" + Uri.encode(argument));
    }

    /** The page navigates to the bridge URL. */
    private void call(String method, String argument) {
        // The client must claim the URL so that the WebView never loads it. Idling then runs the
        // method's main-thread work.
        assertTrue(client(page).shouldOverrideUrlLoading(page, bridgeUrl(method, argument)));
        idle();
    }

    /** The argument of the page's next fsNativeCallBack for the method. */
    private JSONObject reply(String method) {
        String prefix = "javascript:fsNativeCallBack(";
        JSONObject[] found = new JSONObject[1];
        AppDriver.waitFor(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                // The JSON is the text between the prefix and the final ')'.
                JSONObject data = JSON.parseObject(url.substring(prefix.length(), url.length() - 1));
                // A callback for another method does not count, so polling goes on until one for
                // this method is the last URL loaded.
                if (method.equals(data.getString("method"))) {
                    found[0] = data;
                }
            }
            return found[0] != null;
        }, 30000);
        assertNotNull("no fsNativeCallBack for " + method + ", last: " + shadowOf(page).getLastLoadedUrl(), found[0]);
        page.loadUrl("about:blank"); // so that the next reply is told apart from this one
        return found[0];
    }

    private static void waitForPage(WebView view, String url) {
        // The assert after waiting shows the URL that was actually loaded when the wait times out.
        AppDriver.waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl()), 30000);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** A gallery pick as a person makes it; the appFid the page receives. */
    private String pick(String extraInfo, int width) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_AND_CAMERA);
        // Each pick asks for a 4 by 4 thumbnail and tags the image with extraInfo, which the
        // upload reply echoes back.
        call("fileUpload_getImageFromPhone", "{\"thumbnailWidth\":\"4\",\"thumbnailHeight\":\"4\",\"extraInfo\":\"" + extraInfo + "\"}");
        // The file name follows extraInfo, so two picks with different tags never overwrite each
        // other.
        File picked = write(new File(Environment.getExternalStorageDirectory(), "DCIM/" + extraInfo + ".png"), png(width, 6));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        return reply("fileUpload_getImageFromPhone").getString("appFid");
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // An opaque solid colour keeps every pixel the same through encoding.
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is not used and the bytes decode back to the same
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws IOException {
        // Parent folders such as DCIM may not exist yet on the emulated storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes are not an image, which makes the size assertions fail with
        // a NullPointerException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void idle() {
        // Runs only the tasks due now on the main looper; delayed ones are left for waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
