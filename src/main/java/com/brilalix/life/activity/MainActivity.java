/*
 * Runs the app's main screen: a bottom tab bar and a side product list built from the
 * application's menu config, a main web view, a second web view on tablets, a hidden settings
 * fragment and a popup web overlay. The navigation methods goToHomePage, goToSetting and
 * goToWebView reset the main web view, set pageStatus and slide the toolbar and bottom menu with
 * toggleHeader and toggleMenu. Public methods take JSON strings and send their results back to the
 * main web view through lifeAction. An image upload counts names in fileUpload_uploadImages,
 * fetches tokens in requestUploadFids and posts message 275 to MessageHandler, which starts
 * ImageUploader and gathers the per-image message 10 results into one JSON reply. A shared
 * clickable flag, set back by a delayed message 273, ignores taps for one second after a
 * navigation.
 */
package com.brilalix.life.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilalix.boclife.R;
import com.brilalix.life.BuildInfo;
import com.brilalix.life.actions.LifeAction;
import com.brilalix.life.adpter.GridMenuAdapter;
import com.brilalix.life.adpter.ProductAdapter;
import com.brilalix.life.adpter.TemplateAdapter;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.base.BaseApplication;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.bean.share.Share;
import com.brilalix.life.bean.upload.CameraBean;
import com.brilalix.life.bean.upload.ImgUploadBean;
import com.brilalix.life.bean.upload.SubImgUploadBean;
import com.brilalix.life.bean.upload.UpLoadImgFid;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.enums.PageStatus;
import com.brilalix.life.enums.Permissions;
import com.brilalix.life.http.HttpRequests;
import com.brilalix.life.http.ImageUploader;
import com.brilalix.life.http.callback.VssTokenCallback;
import com.brilalix.life.setting.SettingFragment;
import com.brilalix.life.utils.DialogUtils;
import com.brilalix.life.utils.DisplayUtils;
import com.brilalix.life.utils.FileUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.LoadingDialog;
import com.brilalix.life.utils.Logger;
import com.brilalix.life.utils.PrefsManager;
import com.brilalix.life.utils.image.FileDigest;
import com.brilalix.life.utils.image.ImagePicker;
import com.brilalix.life.utils.permission.PermissionHelper;
import com.brilalix.life.utils.MapLauncher;
import com.brilalix.life.utils.ShareManager;
import com.brilalix.life.widget.WebViewHelper;
import com.nortato.OkHttpUtils;
import com.nortato.config.LaunchConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements three listeners: clicks on the menu button and share rows, volume keys that mute or
 * unmute the product list's video, and the web helper's highlight callback that hides the chrome
 * around a loaded page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnVolumeKeyListener, WebViewHelper.HighLightListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; initData, initView and initListener are also re-run as a
        // group by notifyApp and by the config-loaded callback in loadMenuItems, so each must
        // tolerate repeated calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    // 数据初始化
    @Override
    public void initData() {
        // A new handler replaces the old one on every initData call; delayed messages already
        // queued on the previous instance are still delivered to it.
        handler = new MessageHandler(this);
        lifeAction = new LifeAction(this);
        wechatShareLabels = LifeHelper.getInstance().getWechatShareLabels(this);
        whatsappShareLabels = LifeHelper.getInstance().getWhatsappShareLabels(this);
        lineShareLabels = LifeHelper.getInstance().getLineShareLabels(this);
        // Overwrites the application's share response with its localized form, so later lookups in
        // shareTo see localized titles and content.
        getLifeApplication().setShareResponse(LifeHelper.getInstance().localizeShares(this, getLifeApplication().getShareResponse()));

        // Kept for showOverlay, which prefixes relative hyperlink addresses with it.
        domainUrl = getLifeApplication().getHyperLinks().getDomainHtml();

        // Guards against adding a second SettingFragment when initData runs again.
        if (settingFragment == null){
            setupFragment();
        }
    }

    // 视图初始化
    @Override
    public void initView() {
        // Views are looked up again each time initView runs, and initView needs lifeAction from
        // initData, so initData must run first.
        webView = (WebView) findViewById(R.id.wvWebView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuButton = (ImageView) findViewById(R.id.ivMenu);
        lineImage = (ImageView) findViewById(R.id.ivLine);
        menuLayout = (RelativeLayout) findViewById(R.id.rlMenu);
        mainRecycler = (RecyclerView) findViewById(R.id.recycleMain);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        bottomRecycler = (RecyclerView) findViewById(R.id.rcyBottomMenu);
        rightCard = (CardView) findViewById(R.id.cvRight);
        rightWebView = (WebView) findViewById(R.id.wvWebViewRight);
        centerLayout = (LinearLayout) findViewById(R.id.llCenter);

        //初始化Toolbar
        initCustomToolbar(toolbar, R.layout.layout_toolbar_main);

        //设置标题
        initTitle();

        // The helpers are built with lifeAction, and on tablets the right web view starts loading
        // right away.
        setupWebViews(webView, rightWebView);

        //软键盘监听以及键盘弹出时自动收起底部菜单
        watchKeyboard(rootLayout);

        // Also creates tabAdapter on first use, which initListener dereferences, so initView must
        // run before initListener.
        loadMenuItems();

        // On phones the right card is hidden, and rightWebViewHelper is never created, so
        // right-view code runs only behind isTablet checks.
        if (!isTablet()) {
            rightCard.setVisibility(View.GONE);
        }

        mainRecycler.setLayoutManager(layoutManager = new LinearLayoutManager(this));

        // The video flag is true only when the stored Boolean is present and true; a missing key
        // or false builds the adapter without video.
        if (PrefsManager.getInstance().getValue(this, "show_video.key", Boolean.class) != null &&
                PrefsManager.getInstance().getValue(this, "show_video.key", Boolean.class) == true) {
            menuAdapter = new ProductAdapter(this, sideMenuItems, true);
        } else {
            menuAdapter = new ProductAdapter(this, sideMenuItems, false);
        }

        mainRecycler.setAdapter(menuAdapter);
    }

    // 点击监听
    @Override
    public void initListener() {
        menuButton.setOnClickListener(this);
        setOnVolumeClickListener(this);
        // The tapped index is stored before onTabSelected, which compares it with lastSelected to
        // decide whether the tap counts.
        tabAdapter.setItemClickListener(new TemplateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                currentIndex = position;
                onTabSelected(bottomMenuItems.get(position));
            }
        });
        menuAdapter.setItemClickListener(new TemplateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Debounce: clickable is cleared and message 273 sets it back after 1000 ms, so a
                // second tap within that second is ignored.
                if (clickable) {
                    clickable = false;
                    handler.sendEmptyMessageDelayed(273, 1000L);
                    // When the environment check fails, its retry listener clicks the adapter's
                    // current view again; the page opens only when the check returns true.
                    if (LifeHelper.getInstance().checkEnvironment(MainActivity.this, false, false,
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    menuAdapter.getCurrentView().performClick();
                                }
                            })) {
                        goToWebView(sideMenuItems.get(position));
                    }
                }
            }
        });
        // initListener can run more than once, so old scroll listeners are dropped first to avoid
        // pausing and playing twice per scroll.
        mainRecycler.clearOnScrollListeners();
        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first row (the one with video) scrolls off, first visible position
                // above 0, the video pauses; with no rows laid out (position -1) it pauses only if
                // playing. When row 0 is visible again its position is saved and playback resumes
                // if the adapter reports playing.
                if (layoutManager.findFirstVisibleItemPosition() > 0 ||
                        (layoutManager.findLastVisibleItemPosition() < 0 && menuAdapter.isPlaying())) {
                    menuAdapter.pauseVideo();
                } else if (layoutManager.findFirstVisibleItemPosition() == 0 ||
                        layoutManager.findLastVisibleItemPosition() == 0) {
                    menuAdapter.savePosition();
                    if (menuAdapter.isPlaying()) {
                        menuAdapter.playVideo();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Notifies both the new and the previous index so only those two tabs rebind, then records the
     * new index as lastSelected for the next comparison.
     */
    public void select() {
        tabAdapter.setSelectedIndex(currentIndex);
        tabAdapter.notifyItemChanged(currentIndex);
        tabAdapter.notifyItemChanged(lastSelected);
        lastSelected = currentIndex;
    }

    @Override
    public void onClick(View v) {
        // Runs for every click; ids other than the four share rows leave its resource id at 0, so
        // it does nothing for them.
        confirmShare(v);
        switch (v.getId()) {
            case R.id.ivMenu:
                // toggleMenu captures the layout's current Y as its start point, so starting it
                // mid-animation would offset from an intermediate position; taps during the slide
                // are dropped.
                if (!menuAnimating) {
                    toggleMenu();
                }
                break;
            case R.id.btnCancel:
                // Cancelling fires the share dialog's cancel listener, which moves the tab
                // highlight back to the tab selected before Share.
                shareDialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to both ShareManager and the image picker.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(this, requestCode, resultCode, data, true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Code 3 is the one fileUpload_getImageFromPhone requests with; all three permissions
            // are re-checked because the grant may cover only some of them.
            case 3:
                if (PermissionHelper.hasPermissions(this, new String[]{Permissions.READ_EXTERNAL_STORAGE.getPermission(), Permissions
                        .CAMERA.getPermission(), Permissions.WRITE_EXTERNAL_STORAGE.getPermission()})) {
                    uploadSelectedImages();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup; otherwise, while taps are allowed, a shown web view or an
        // error page returns home, and only the home screen falls through to the default finish.
        // During the one-second debounce back does nothing.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            if (clickable) {
                if (webView.isShown() || webViewHelper.hasError()) {
                    goToHomePage();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds both menu lists and resets pageStatus to HOME on every rotation.
        loadMenuItems();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTablet()) {
                if (popWindow != null && popWindow.isShowing()) {
                    // The popup stays full screen and its content box takes 85% of each side, with
                    // 7.5% side margins and a 6% top margin; at 1000x800 the box is 850x680 with
                    // margins 75, 48, 75, 0.
                    int width = DisplayUtils.getScreenWidth(this);
                    int height = DisplayUtils.getScreenHeight(this);
                    popWindow.update(width, height);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) (width * 0.85),
                            (int) (height * 0.85));
                    params.setMargins((int) (width * 0.15 / 2),
                            (int) (height * 0.12 / 2),
                            (int) (width * 0.15 / 2),
                            0);
                    popWindow.getContentView().findViewById(R.id.llPop).setLayoutParams(params);
                }
                // On tablets, landscape pauses the product video and turns autoplay off; the
                // portrait branch below turns it back on.
                menuAdapter.pauseVideo();
                menuAdapter.setAutoPlay(false);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet()) {
                if (popWindow != null && popWindow.isShowing()) {
                    int width = DisplayUtils.getScreenWidth(this);
                    int height = DisplayUtils.getScreenHeight(this);
                    popWindow.update(width, height);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) (width * 0.85),
                            (int) (height * 0.85));
                    params.setMargins((int) (width * 0.15 / 2),
                            (int) (height * 0.12 / 2),
                            (int) (width * 0.15 / 2),
                            0);
                    popWindow.getContentView().findViewById(R.id.llPop).setLayoutParams(params);
                }
                menuAdapter.pauseVideo();
                menuAdapter.setAutoPlay(true);
            }
        }
        // The scroll listener reads the layoutManager field, so reassigning it here keeps the
        // listener querying the manager now attached.
        mainRecycler.setLayoutManager(layoutManager = new LinearLayoutManager(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sends a GET to the address stored under key "06" in the image upload map, with a fresh
        // random uuid header on each call; the response and any failure are ignored.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(getLifeApplication().getImageUploadMap().get("06"))
                .addHeader("appname", "BOCLife")
                .addHeader("uuid", UUID.randomUUID().toString())
                .addHeader("os_version", Build.VERSION.RELEASE)
                .addHeader("language", LifeHelper.getInstance().getLanguageCode())
                .addHeader("bundleid", getPackageName())
                .addHeader("Platform", "AOS")
                .build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                    }
                });
        menuAdapter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same request as in onPause but to the address under key "05".
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(getLifeApplication().getImageUploadMap().get("05"))
                .addHeader("appname", "BOCLife")
                .addHeader("uuid", UUID.randomUUID().toString())
                .addHeader("os_version", Build.VERSION.RELEASE)
                .addHeader("language", LifeHelper.getInstance().getLanguageCode())
                .addHeader("bundleid", getPackageName())
                .addHeader("Platform", "AOS")
                .build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                    }
                });
        menuAdapter.resumeVideo();
    }

    @Override
    protected void onDestroy() {
        // The main web view is torn down before the activity; only pending 272 messages are
        // removed from the handler.
        if (webViewHelper != null) {
            webViewHelper.destroyWebView();
        }

        if (handler != null) {
            handler.removeMessages(272);
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }

        // Deletes the temporary files of the uploads recorded in the last batch, including those
        // kept because the batch reported "99".
        for (UpLoadImgFid fid : uploadedFids) {
            if (fid != null && !TextUtils.isEmpty(fid.getFilePath())) {
                FileUtils.deleteFile(fid.getFilePath());
            }
        }

        super.onDestroy();
    }

    private WebViewHelper webViewHelper;
    private AlertDialog confirmDialog = null;
    private AlertDialog shareDialog;
    private WebViewHelper rightWebViewHelper;
    /**
     * One popup at a time: showPopWindows builds a new one only when none is showing, and back or
     * goToHomePage dismiss it before doing anything else.
     */
    public PopupWindow popWindow;
    /**
     * Holds the request from fileUpload_getImageFromPhone so that the permission callback can
     * still start the picker with it.
     */
    private String pendingPickJson;
    private List<TabBarFunction> bottomMenuItems = new ArrayList<>();
    private List<TabBarFunction> sideMenuItems = new ArrayList<>();
    /**
     * currentIndex is the tab to highlight next and lastSelected the one highlighted now; select()
     * copies the first into the second.
     */
    private int currentIndex = 0;
    /**
     * Cleared on navigation and set back by message 273 or when the toolbar finishes sliding back
     * in.
     */
    public boolean clickable = true;
    private ProductAdapter menuAdapter;
    private GridMenuAdapter tabAdapter;
    private AlertDialog certsDialog;
    private MessageHandler handler;
    /**
     * These two flags flip only in the animators' end callbacks; true means the bottom menu has
     * been shifted down by its height, or the toolbar moved up by its own.
     */
    private boolean menuOpened = false;
    private boolean headerHidden = false;
    private boolean menuAnimating = false;
    private int lastSelected = 0;
    private ImagePicker imagePicker = new ImagePicker();
    private String[] whatsappShareLabels;
    private String[] wechatShareLabels;
    private String[] lineShareLabels;
    private WebView webView;
    private LinearLayoutManager layoutManager;
    public LifeAction lifeAction;
    /**
     * Filled by message 10 during an upload batch and cleared when a new batch starts.
     */
    private ArrayList<UpLoadImgFid> uploadedFids = new ArrayList<>();
    /**
     * uploadTotal is the number of names requested; the batch result is built when uploadedCount
     * reaches it.
     */
    private int uploadTotal = 0;
    private int uploadedCount = 0;
    private String domainUrl = "";
    private ImageView lineImage;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView menuButton;
    private RelativeLayout menuLayout;
    private RecyclerView mainRecycler;
    private RecyclerView bottomRecycler;
    private RelativeLayout rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private WebView rightWebView;
    public LoadingDialog loadingDialog;
    private AlertDialog networkErrorDialog;
    private SettingFragment settingFragment;
    private LinearLayoutManager bottomLayoutManager;
    private LinearLayout centerLayout;
    /**
     * Decides what canHighLight and toggleHeader do: both only reveal the web view when this is
     * WEBVIEW.
     */
    private PageStatus pageStatus;
    private CardView rightCard;
    /**
     * Keyed by the lowercased file name with its image extension removed; requestUploadFids looks
     * it up with the names from appFileList.
     */
    private Map<String, String> fileExtraInfo = new HashMap<>();

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. Codes: 10 one finished upload, 275 the token list for a batch, 272 show the
     * bottom menu, 273 allow taps again, 274 show the certificate failure dialog. It is also
     * passed to ImageUploader for the batch it starts.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        public MessageHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10:
                    // Each message carries one UpLoadImgFid; with three names requested, the third
                    // message completes the batch.
                    activityRef.get().uploadedCount += 1;
                    activityRef.get().uploadedFids.add((UpLoadImgFid) msg.obj);

                    if (activityRef.get().uploadedCount == activityRef.get().uploadTotal) {

                        List<SubImgUploadBean> fidList = new ArrayList<>();

                        for (UpLoadImgFid upLoadImgFid : activityRef.get().uploadedFids) {
                            fidList.add(new SubImgUploadBean(upLoadImgFid.getFid(), upLoadImgFid.getAppFid(), upLoadImgFid.getSeqNum(),
                                    upLoadImgFid.getExtraInfo(), upLoadImgFid.getErrorCode(), upLoadImgFid.getImageFormat()));
                        }

                        // The batch state is "00" unless any entry has an empty fid; fids "a", ""
                        // and "c" give "99".
                        String resultCode = "00";
                        for (int i = 0; i < fidList.size(); i++) {
                            resultCode = TextUtils.isEmpty(fidList.get(i).getFid()) ? "99" : resultCode;
                        }

                        ImgUploadBean itemImgUploadBean = new ImgUploadBean();
                        itemImgUploadBean.setMethod("fileUpload_uploadImages");
                        itemImgUploadBean.setState(resultCode);
                        itemImgUploadBean.setErrorMessage("");
                        itemImgUploadBean.setResult(fidList);
                        String json = JSON.toJSONString(itemImgUploadBean);

                        // The whole batch result goes to the main web view as one JSON string.
                        activityRef.get().lifeAction.uploadImg(activityRef.get().getWvWebView(), json);

                        // Temporary files are removed only after a fully successful batch; after
                        // "99" they stay until onDestroy.
                        if (!"99".equals(resultCode)) {
                            for (UpLoadImgFid fid : activityRef.get().uploadedFids) {
                                if (fid != null && !TextUtils.isEmpty(fid.getFilePath())) {
                                    FileUtils.deleteFile(fid.getFilePath());
                                }
                            }
                        }
                    }
                    break;
                case 275:
                    // A non-empty list starts the uploads. A null or empty list, which
                    // requestUploadFids sends when the token count does not match or the retry
                    // dialog is cancelled, is answered at once with state "99" and no result.
                    if (msg.obj != null && ((List) msg.obj).size() > 0) {
                        ImageUploader.uploadImages(activityRef.get(), this, (List<UpLoadImgFid>) msg.obj);
                    } else {
                        ImgUploadBean itemImgUploadBean = new ImgUploadBean();
                        itemImgUploadBean.setMethod("fileUpload_uploadImages");
                        itemImgUploadBean.setState("99");
                        itemImgUploadBean.setErrorMessage("");
                        itemImgUploadBean.setResult(null);
                        String json = JSON.toJSONString(itemImgUploadBean);

                        activityRef.get().lifeAction.uploadImg(activityRef.get().getWvWebView(), json);
                    }
                    break;
                // Posted by the keyboard listener 100 ms after a layout pass with the keyboard
                // closed.
                case 272:
                    activityRef.get().menuLayout.setVisibility(View.VISIBLE);
                    break;
                case 273:
                    activityRef.get().clickable = true;
                    break;
                // Confirming goes home, then drops the dialog reference so a later 274 builds a
                // fresh one.
                case 274:
                    activityRef.get().certsDialog = DialogUtils.createDialog(activityRef.get(),
                            R.string.certs_failed_prompt, R.string.affirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activityRef.get().goToHomePage();
                            if (activityRef.get().certsDialog != null) {
                                activityRef.get().certsDialog.cancel();
                                activityRef.get().certsDialog = null;
                            }
                        }
                    });
                    activityRef.get().certsDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignored while a popup is showing. Each popup gets its own WebViewHelper whose retry reloads
     * the same address, and tapping the dimmed area around the content box or the back icon
     * dismisses it.
     */
    public void showPopWindows(String title, final String url) {
        if (popWindow == null || !popWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
            ImageView btnBack = (ImageView) view.findViewById(R.id.ivPopBack);
            RelativeLayout rlBox = (RelativeLayout) view.findViewById(R.id.rlPop);
            LinearLayout rlPop = (LinearLayout) view.findViewById(R.id.rlPopTitle);
            LinearLayout llPop = (LinearLayout) view.findViewById(R.id.llPop);
            AppCompatTextView tvPopTitle = (AppCompatTextView) view.findViewById(R.id.tvPopTitle);
            WebView wvPopWebview = (WebView) view.findViewById(R.id.wvPopWebView);
            final WebViewHelper webViewHelper = new WebViewHelper(this, wvPopWebview, lifeAction, false);
            webViewHelper.init().setupWebView();

            int width = DisplayUtils.getScreenWidth(this);
            int height = DisplayUtils.getScreenHeight(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (width * 0.85),
                    (int) (height * 0.85));
            params.setMargins((int) (width * 0.15 / 2),
                    (int) (height * 0.12 / 2),
                    (int) (width * 0.15 / 2),
                    0);
            // Same geometry as in onConfigurationChanged: an 85% box inset 7.5% from the sides and
            // 6% from the top.
            llPop.setLayoutParams(params);

            popWindow = new PopupWindow(view,
                    DisplayUtils.getScreenWidth(this),
                    DisplayUtils.getScreenHeight(this));

            // 设置PopupWindow进出动画
            popWindow.setAnimationStyle(R.style.popWindow_animation);
            popWindow.setOutsideTouchable(true);

            tvPopTitle.setText(title);

            wvPopWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webViewHelper.onCanCallActionResult(url);
            //重新加载回调
            webViewHelper.setCallback(new WebViewHelper.RetryCallback() {
                @Override
                public void onRetry() {
                    webViewHelper.onCanCallActionResult(url);
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            rlBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            // Anchored at the top of the decor view with no offset; the window itself was sized to
            // the full screen.
            popWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);

        }
    }

    @Override
    public View initCustomToolbar(Toolbar toolbar, int resourceLayoutId) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                View view = LayoutInflater.from(this).inflate(resourceLayoutId, null);
                getSupportActionBar().setCustomView(view, lp);
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                return view;
            }
        }
        return null;
    }

    private void initTitle() {
        // Relies on the custom view from initCustomToolbar being the toolbar's first child and
        // containing tvTitle.
        View llTitleLayout = toolbar.getChildAt(0);
        titleView = (AppCompatTextView) llTitleLayout.findViewById(R.id.tvTitle);
        titleView.setText(R.string.title_app_name);
    }

    private void onTabSelected(TabBarFunction function) {
        // A tab runs when it differs from the highlighted one, while the home tabs ("Homepage" or
        // "Home_Page") run even when tapped again. Share opens the dialog with the previous index
        // so cancelling restores it; other tabs open their page after the environment check, whose
        // retry calls this method again.
        if (currentIndex != lastSelected || "Homepage".equals(function.getUniq()) || "Home_Page".equals(function.getUniq())) {
            if (clickable) {
                clickable = false;
                handler.sendEmptyMessageDelayed(273, 1000L);
                if ("Homepage".equals(function.getUniq()) || "Home_Page".equals(function.getUniq())) {
                    goToHomePage();
                } else if ("Share".equals(function.getUniq())) {
                    showShareDialog(lastSelected);
                } else if ("Setting".equals(function.getUniq())) {
                    goToSetting();
                } else {
                    if (LifeHelper.getInstance().checkEnvironment(this, false, false,
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onTabSelected(function);
                                }
                            })) {
                        goToWebView(function);
                    }
                }
            }
        }
    }

    /**
     * Sets pageStatus to SHARE and routes every row to this activity's onClick, which goes through
     * confirmShare and then shareTo. Any cancel, including the one after a completed share, resets
     * the highlight: with tab 1 active and Share at 3, show() highlights 3, and cancelling sets
     * currentIndex back to 1 and rebinds 1 and 3.
     */
    private void showShareDialog(final int index) {
        pageStatus = PageStatus.SHARE;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_share, null);
        v.findViewById(R.id.llFacebook).setOnClickListener(this);
        v.findViewById(R.id.llWhatsapp).setOnClickListener(this);
        v.findViewById(R.id.llLine).setOnClickListener(this);
        v.findViewById(R.id.llEmail).setOnClickListener(this);
        v.findViewById(R.id.btnCancel).setOnClickListener(this);
        builder.setView(v);
        shareDialog = builder.create();
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                currentIndex = index;
                select();
            }
        });
        if (!shareDialog.isShowing()) {
            shareDialog.show();
            select();
        }
    }

    /**
     * Only the main helper reports highlight events to this activity. On tablets the right helper
     * loads the menu's fixed right-hand page and reloads it on retry.
     */
    private void setupWebViews(WebView mainWebView, WebView subWebView) {
        webViewHelper = new WebViewHelper(this, mainWebView, lifeAction, false);
        webViewHelper.init().setupWebView();
        webViewHelper.setHighLightListener(this);

        if (isTablet()) {
            rightWebViewHelper = new WebViewHelper(this, subWebView, lifeAction, false);
            rightWebViewHelper.init().setupWebView();
            rightWebViewHelper.setHighLightListener(null);
            loadRightWebViewUrl();
            rightWebViewHelper.setCallback(new WebViewHelper.RetryCallback() {
                @Override
                public void onRetry() {
                    loadRightWebViewUrl();
                }
            });
        }
    }

    /**
     * Added hidden into flSetting; only goToSetting shows it, and the other navigation methods
     * hide it again.
     */
    private void setupFragment(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        settingFragment = new SettingFragment();
        ft.add(R.id.flSetting, settingFragment);
        ft.hide(settingFragment);
        ft.commit();
    }

    /**
     * Entries with client "M" are split by type: "1" goes to the bottom bar and the rest to the
     * side list; other clients are skipped here. The lists are cleared and refilled in place and
     * then sorted by TabBarFunction's own ordering. If the menu config has not loaded yet, the
     * lists stay empty and the whole init chain runs again once it arrives.
     */
    private void loadMenuItems(){
        bottomLayoutManager = new LinearLayoutManager(this);
        bottomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        pageStatus = PageStatus.HOME;

        bottomMenuItems.clear();
        sideMenuItems.clear();
        if (getLifeApplication().getLifeMenu() != null) {
            for (TabBarFunction tabBarFunction : getLifeApplication().getLifeMenu().getResult()) {
                if ("M".equals(tabBarFunction.getClient()) && "1".equals(tabBarFunction.getType())) {
                    bottomMenuItems.add(tabBarFunction);
                } else if ("M".equals(tabBarFunction.getClient())) {
                    sideMenuItems.add(tabBarFunction);
                }
            }
            Collections.sort(bottomMenuItems);
            Collections.sort(sideMenuItems);
            // With more than five bottom tabs the scrollbar stays visible, so the row visibly
            // scrolls.
            if (bottomMenuItems.size() > 5) {
                bottomRecycler.setScrollbarFadingEnabled(false);
            }
        } else {
            getLifeApplication().loadConfigAsync(new BaseApplication.OnConfigLoadedListener() {
                @Override
                public void onConfigLoaded() {
                    initData();
                    initView();
                    initListener();
                }
            });
        }

        // The tab adapter is built once on the same list object; later calls only notify it of the
        // refilled contents.
        if (tabAdapter == null) {
            tabAdapter = new GridMenuAdapter(this, bottomMenuItems, currentIndex);
            bottomRecycler.setAdapter(tabAdapter);
        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Treats the keyboard as open when the root is shorter than the window by over a third of the
     * screen height: on a 1920 px screen a 700 px difference hides the menu, while 100 px
     * schedules message 272 to show it. The previous listener is removed first so repeated
     * initView calls do not stack them.
     */
    private void watchKeyboard(final RelativeLayout root) {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = root.getRootView().getHeight() - root.getHeight();
                if (heightDiff > (DisplayUtils.getScreenHeight(MainActivity.this) / 3)) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    handler.sendEmptyMessageDelayed(272, 100L);
                }
            }
        });
    }

    /**
     * Animates from 0 to the height of the tab row plus the divider image; with 150 and 2 px the
     * layout moves 152 px. When menuOpened is false it moves down, otherwise back up. The flag
     * flips only at the end, so the direction holds for the whole animation; a cancel clears
     * menuAnimating without flipping.
     */
    private void toggleMenu() {
        final float startY = menuLayout.getY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(bottomRecycler.getHeight() + lineImage.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得最新的值
                float value = (Float) animation.getAnimatedValue();
                // 改变View属性值
                if (menuOpened) {
                    menuLayout.setY(startY - value);
                } else {
                    menuLayout.setY(startY + value);
                }
            }
        });

        // The slide reuses AppConstants.RETRY_DELAY as its duration in milliseconds.
        valueAnimator.setDuration(AppConstants.RETRY_DELAY);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuOpened = !menuOpened;
                if (menuOpened) {
                    // The product video is paused once the menu has been shifted down.
                    menuAdapter.pauseVideo();
                }
                menuAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                menuAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Slides the toolbar up by its height when shown and back down when hidden, flipping
     * headerHidden at the end. On sliding back in the web view is hidden at the start and
     * clickable is set again at the end; on hiding, the web view replaces the home center only
     * when pageStatus is WEBVIEW.
     */
    private void toggleHeader() {
        final float startY = toolbar.getY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(toolbar.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得最新的值
                float value = (Float) animation.getAnimatedValue();
                // 改变View属性值
                if (headerHidden) {
                    toolbar.setY(startY + value);
                } else {
                    toolbar.setY(startY - value);
                }
            }
        });

        valueAnimator.setDuration(AppConstants.RETRY_DELAY);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (headerHidden) {
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerHidden = !headerHidden;
                if (headerHidden && pageStatus == PageStatus.WEBVIEW) {
                    webView.setVisibility(View.VISIBLE);
                    centerLayout.setVisibility(View.GONE);
                }else if (!headerHidden) {
                    clickable = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Maps each share row to its prompt string; if that string is empty, no dialog appears and
     * nothing is shared.
     */
    private void confirmShare(View v) {
        int resId = 0;
        switch (v.getId()) {
            case R.id.llFacebook:
                resId = R.string.share_to_facebook;
                break;
            case R.id.llWhatsapp:
                resId = R.string.share_to_whatsapp;
                break;
            case R.id.llLine:
                resId = R.string.share_to_line;
                break;
            case R.id.llEmail:
                resId = R.string.share_to_email;
                break;
            default:
                break;
        }

        if (resId != 0 && !TextUtils.isEmpty(getResources().getString(resId))) {
            confirmDialog = DialogUtils.createDialog(this, resId, R.string.confirm, R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reference is dropped before sharing, and shareTo uses the row
                            // view captured from the original click.
                            confirmDialog.cancel();
                            confirmDialog = null;
                            shareTo(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.cancel();
                            confirmDialog = null;
                        }
                    });
            confirmDialog.show();
        }
    }

    /**
     * USE_DEFAULT_SHARE chooses between entries from the share config and fixed default content.
     * Without a "SHARE_FACEBOOK" entry nothing is shared, but every branch still cancels the share
     * dialog, which restores the tab highlight.
     */
    private void shareTo(View v) {
        switch (v.getId()) {
            case R.id.llFacebook: {
                if (!AppConstants.USE_DEFAULT_SHARE) {
                    Share share = null;
                    for (Share s : getLifeApplication().getShareResponse().getResult()) {
                        if (s.getUniq().equals("SHARE_FACEBOOK")) {
                            share = s;
                            break;
                        }
                    }
                    if (share != null) {
                        ShareManager.getInstance().share(this, LanguageManager.getInstance().getDisplayTitle(share),
                                share.getType(), LanguageManager.getInstance().getLocalizedUrlOrContent(share));
                    }
                } else {
                    // The default branch shares the app name with type "2" and the address under
                    // key "04" in the image upload map.
                    ShareManager.getInstance().share(this, getString(R.string.app_name), "2", getLifeApplication().getImageUploadMap().get("04"));
                }
                shareDialog.cancel();
                break;
            }
            case R.id.llWhatsapp: {
                if (!AppConstants.USE_DEFAULT_SHARE) {
                    LifeHelper.getInstance().shareShare(this, whatsappShareLabels, getString(R.string.whatsapp_package_name), "SHARE_WHATSAPP", getLifeApplication().getShareResponse());
                } else {
                    LifeHelper.getInstance().shareDefaultText(this, whatsappShareLabels, getString(R.string.whatsapp_package_name));
                }
                shareDialog.cancel();
                break;
            }
            case R.id.llLine: {
                if (!AppConstants.USE_DEFAULT_SHARE) {
                    LifeHelper.getInstance().shareShare(this, lineShareLabels, getString(R.string.line_package_name), "SHARE_LINE", getLifeApplication().getShareResponse());
                } else {
                    LifeHelper.getInstance().shareDefaultText(this, lineShareLabels, getString(R.string.line_package_name));
                }
                shareDialog.cancel();
                break;
            }
            case R.id.llEmail: {
                if (!AppConstants.USE_DEFAULT_SHARE) {
                    LifeHelper.getInstance().sendEmailShare(this, getLifeApplication().getShareResponse());
                } else {
                    LifeHelper.getInstance().sendEmail(this, LifeHelper.getInstance().getDefaultShareText());
                }
                shareDialog.cancel();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Reinitializes the whole screen in place: blanks the main page, re-runs the init chain, then
     * returns home.
     */
    public void notifyApp() {
        webViewHelper.onCanCallActionResult("about:blank");
        initData();
        initView();
        initListener();
        goToHomePage();
    }

    public WebView getWvWebView() {
        return webView;
    }

    public WebViewHelper getCustomWebView() {
        return webViewHelper;
    }

    public PageStatus getPageStatus() {
        return pageStatus;
    }

    /**
     * When a popup is open this only closes it. Otherwise it blanks the main view, shows the home
     * center, reloads the right view on tablets, slides the menu and toolbar back if moved, hides
     * settings and highlights tab 0, which assumes home sorts first.
     */
    public void goToHomePage() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            // Must run before about:blank is loaded, because the script clears storage of the page
            // that is still loaded.
            clearSessionStorage();
            clickable = false;
            menuButton.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(273, 1000L);
            pageStatus = PageStatus.HOME;
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearFormData();
            webViewHelper.clearError();
            centerLayout.setVisibility(View.VISIBLE);
            if (isTablet()) {
                loadRightWebViewUrl();
            }
            if (menuOpened) {
                toggleMenu();
            }

            if (headerHidden) {
                toggleHeader();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(settingFragment);
            ft.commit();
            currentIndex = 0;
            select();
        }
    }

    /**
     * Highlights the tapped tab, blanks the main view, hides the toolbar and shifts the menu down
     * if not already, then shows the settings fragment. Because pageStatus is SETTING, the toolbar
     * animation does not reveal the web view.
     */
    public void goToSetting(){
        select();
        clearSessionStorage();
        menuButton.setVisibility(View.VISIBLE);
        pageStatus = PageStatus.SETTING;
        centerLayout.setVisibility(View.GONE);
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.clearFormData();
        webViewHelper.clearError();
        if (!headerHidden){
            toggleHeader();
        }

        if (!menuOpened) {
            toggleMenu();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(settingFragment);
        ft.commit();
    }

    /**
     * Takes Object because callers pass either a TabBarFunction or a URL string; the value goes to
     * onCanCallActionResult as is. pageStatus becomes WEBVIEW before loading, which canHighLight
     * checks when the page reports it can be highlighted.
     */
    public void goToWebView(Object function) {
        select();
        clearSessionStorage();
        lifeAction.hideWeb();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.clearFormData();
        webViewHelper.clearError();
        menuButton.setVisibility(View.VISIBLE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(settingFragment);
        ft.commit();

        // Only the "ecs" environment skips startLoading.
        switch (BuildInfo.ENV_NAME){
            case "ecs":
                break;
            default:
                startLoading();
                break;
        }


        pageStatus = PageStatus.WEBVIEW;
        webViewHelper.onCanCallActionResult(function);
    }


    private void clearSessionStorage() {
        webView.loadUrl("javascript:sessionStorage.clear()");
    }

    /**
     * The dialog lives in the static PermissionHelper.permissionDialog and cannot be dismissed by
     * back or outside touch, so one of its buttons must be chosen. Settings opens the app settings
     * screen for result 16061; cancel reports "99" with an empty contact list.
     */
    public void checkNoPermission() {
        PermissionHelper.permissionDialog = DialogUtils.createDialog(this, getString(R.string.request_contacts),
                R.string.setting, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionHelper.permissionDialog.cancel();
                        PermissionHelper.permissionDialog = null;
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                        MainActivity.this.startActivityForResult(intent, 16061);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionHelper.permissionDialog.cancel();
                        PermissionHelper.permissionDialog = null;
                        lifeAction.sendContactsData("99", new ArrayList<>());
                    }
                });
        PermissionHelper.permissionDialog.setCancelable(false);
        PermissionHelper.permissionDialog.setCanceledOnTouchOutside(false);
        PermissionHelper.permissionDialog.show();
        // AlertDialog creates its buttons during show(), so the all-caps change has to come after
        // it.
        PermissionHelper.permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        PermissionHelper.permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    public void fileUpload_getImageFromPhone(String json) {
        // Saved before the permission check so the grant path through onPermissionsGranted can
        // still use it.
        pendingPickJson = json;
        if (PermissionHelper.hasPermissions(this, new String[]{Permissions.READ_EXTERNAL_STORAGE.getPermission(),
                Permissions.CAMERA.getPermission(),
                Permissions.WRITE_EXTERNAL_STORAGE.getPermission()}))
            uploadSelectedImages();
        else
            PermissionHelper.requestPermissions(this, getString(R.string.request_storage), 3,
                    new String[]{Permissions.READ_EXTERNAL_STORAGE.getPermission(),
                            Permissions.CAMERA.getPermission(),
                            Permissions.WRITE_EXTERNAL_STORAGE.getPermission()});
    }

    /**
     * Opens the picker for the saved request, storing files under "/LIFE_IMAGE/". Each picked file
     * gets a preview thumbnail sent to the page with state "00"; a null file reports "99"; picker
     * errors go to uploadPic with the error message.
     */
    private void uploadSelectedImages() {
        imagePicker.pickImage(this, pendingPickJson,
                "/LIFE_IMAGE/", true, new ImagePicker.UploadCallback() {
                    private int thumbnailHeight;
                    private int thumbnailWidth;

                    @Override
                    public void onConfig(CameraBean cameraBean) {
                        try {
                            // The thumbnail size comes from the request; if parsing fails the
                            // fields keep their default 0.
                            thumbnailHeight = Integer.parseInt(cameraBean.getThumbnailHeight());
                            thumbnailWidth = Integer.parseInt(cameraBean.getThumbnailWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(File file, String fileName, String appFid, String extraInfo) {
                        if (file == null) {
                            Logger.debug("UploadPic: onFinish(99)");
                            lifeAction.uploadPic("", MainActivity.this.webView, "", "", "99");
                        } else {
                            String imgBase64;
                            try {
                                Logger.error("startImgUpload.onFinish:-------" + FileUtils.getFileSize(file.getAbsolutePath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The lookup key is the lowercased file name with its image extension
                            // removed, so "Photo.JPG" becomes "photo".
                            String key = fileName.toLowerCase().replace(".png", "").replace(".jpg", "")
                                    .replace(".jpeg", "").replace(".gif", "").replace(".tif", "")
                                    .replace(".tiff", "");
                            fileExtraInfo.put(key, extraInfo);

                            // TIFF files get the bundled error icon as their preview with no file
                            // path; other files are decoded and cut to the configured thumbnail
                            // size, and the full-size bitmap is recycled by OPTIONS_RECYCLE_INPUT.
                            if (file.getName().toLowerCase().endsWith(".tif") || file.getName().toLowerCase().endsWith(".tiff")) {

                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.icon_error);

                                imgBase64 = FileDigest.digest(null, bitmap);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(bitmap,
                                        thumbnailWidth, thumbnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                                imgBase64 = FileDigest.digest(file.getAbsolutePath(), extractThumbnail);
                            }
                            Logger.debug("UploadPic: onFinish(00)");
                            lifeAction.uploadPic(appFid, MainActivity.this.webView, imgBase64, key, "00");
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errCode) {
                        Logger.debug("UploadPic: errorMsg(" + errorMsg + ")");
                        lifeAction.uploadPic("", MainActivity.this.webView, "", "", errorMsg);
                    }
                });

    }

    public void fileUpload_displayBigImage(String json) {
        // Resolves the stored upload file from appFid and sends the digest of the whole file, not
        // a thumbnail, to the page.
        String fileName = (String) JSON.parseObject(json).get("appFid");
        File file = LifeHelper.getUploadImageFile(fileName);
        try {
            Logger.error("fileUpload_displayBigImage:------" + FileUtils.getFileSize(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        lifeAction.uploadBigPic(MainActivity.this.webView, FileDigest.digestFile(file));
    }

    public void fileUpload_deleteImage(String json) {
        String fileName = (String) JSON.parseObject(json).get("appFid");
        File file = LifeHelper.getUploadImageFile(fileName);
        // A missing file or a directory is left alone without any report.
        if (file.exists() && file.isFile())
            file.delete();
    }

    public void startLoading() {
    }

    public void closeLoading() {
    }

    /**
     * Tells the page loading has started, then resets the batch. The count is the number of
     * comma-separated names: "a,b,c" gives 3, and an empty string still gives 1. The "uat" and
     * "sit" environments take a test path, while "uatk", "sit3" and "prod" request tokens; any
     * other environment stops here.
     */
    public void fileUpload_uploadImages(String json) {
        lifeAction.loadImg(getWvWebView());

        uploadedFids.clear();

        String fileNames = (String) JSON.parseObject(json).get("appFileList");
        String[] fileList = fileNames.split(",");
        uploadTotal = fileList.length;
        uploadedCount = 0;

        switch (BuildInfo.ENV_NAME) {
            case "uat":
            case "sit":
                ImageUploader.sendTestMessage(handler);
                break;
            case "uatk":
            case "sit3":
            case "prod":
                requestUploadFids(fileList);
                break;
        }
    }

    /**
     * Asks the server for one token per file. Tokens are paired with file names by index only when
     * the counts match; otherwise an empty list is posted and the handler answers "99". Message
     * 275 runs the upload on the handler's thread whatever thread the callback uses.
     */
    private void requestUploadFids(String[] fileList) {
        Map<String, String> params = new HashMap<>();
        params.put("number", String.valueOf(fileList.length));

        HttpRequests.getWithBankParams(this,
                getLifeApplication().getImageUploadMap().get("02"),
                LaunchConfig.bankId, params, new VssTokenCallback() {
                    @Override
                    public void onResponse(Object response) {
                        onVssTokensReceived((List<UpLoadImgFid>) response);
                    }

                    @Override
                    public void onVssTokensReceived(List<UpLoadImgFid> fids) {
                        super.onVssTokensReceived(fids);

                        List<UpLoadImgFid> fidsList = new ArrayList<>();

                        if (fileList.length == fids.size()) {
                            for (int i = 0; i < fids.size(); i++) {
                                UpLoadImgFid fid = new UpLoadImgFid();
                                fid.setAppFid(fileList[i]);
                                fid.setExtraInfo(fileExtraInfo.get(fileList[i]));
                                fid.setSeqNum(fids.get(i).getVssChnlRefNo());
                                fid.setVssToken(fids.get(i).getVssToken());

                                fidsList.add(fid);
                            }
                        }

                        Message message = Message.obtain(MainActivity.this.handler, 275, fidsList);
                        message.sendToTarget();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // Retry re-requests the same names; cancel posts a null list so the page
                        // still gets a "99" reply.
                        networkErrorDialog = DialogUtils.createDialog(MainActivity.this, R.string.network_error,
                                R.string.retry, R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        networkErrorDialog.cancel();
                                        requestUploadFids(fileList);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Message message = Message.obtain(MainActivity.this.handler, 275, null);
                                        message.sendToTarget();
                                        networkErrorDialog.cancel();
                                    }
                                });
                        networkErrorDialog.show();
                    }
                });
    }


    /**
     * With a map app installed, opens a geo URI with latitude first and the address as the query:
     * 22.3, 114.1 and "A B" give geo:22.3,114.1?q=A%20B. Otherwise it passes the map app's package
     * name to MapLauncher.
     */
    public void showMap(String json) {
        if (LifeHelper.hasMapApp(this)) {
            JSONObject jsonObject = JSON.parseObject(json);
            String longitude = (String) jsonObject.get("longitude");
            String latitude = (String) jsonObject.get("latitude");
            String address = (String) jsonObject.get("address");

            Intent navigation = new Intent(Intent.ACTION_VIEW);
            navigation.setData(Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address)));
            startActivity(navigation);
        } else {
            MapLauncher.getInstance().launch(this, getResources().getString(R.string.google_map_package_name));
        }
    }

    public void callEmail(String json) {
        String email = (String) JSON.parseObject(json).get("email");
        LifeHelper.getInstance().sendEmail(this, email);
    }

    @Override
    public void onVolUpClick(AudioManager am, int currentVol) {
        menuAdapter.unmute(am, currentVol);
    }

    @Override
    public void onVolDownClick(AudioManager am, int currentVol) {
        menuAdapter.mute(am, currentVol);
    }

    /**
     * Any JSON containing the text "param" is read as a URL-encoded JSON string under "param";
     * otherwise uniq and url are read directly. A configured hyperlink whose uniq matches wins
     * over the raw url, and with neither nothing happens.
     */
    public void loadWebViewUrl(String json) {
        String uniq = null;
        String url = null;
        if (json.contains("param")) {
            String param = (String) JSON.parseObject(json).get("param");
            try {
                String paramContent = URLDecoder.decode(param, "Utf-8");
                uniq = (String) JSON.parseObject(paramContent).get("uniq");
                url = (String) JSON.parseObject(paramContent).get("url");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            uniq = (String) JSON.parseObject(json).get("uniq");
            url = (String) JSON.parseObject(json).get("url");
        }

        HyperLink tempHyperLink = null;
        for (HyperLink link : getLifeApplication().getHyperLinks().getResult()) {
            if (link.getUniq().equals(uniq)) {
                tempHyperLink = link;
                break;
            }
        }
        if (tempHyperLink != null) {
            goToWebView(LanguageManager.getInstance().getLocalizedUrlOrContent(tempHyperLink));
        } else if (!TextUtils.isEmpty(url)) {
            goToWebView(url);
        }
    }

    /**
     * Parses like loadWebViewUrl, then opens the address in the popup. Only a hyperlink's address
     * is made absolute: one not starting with "http" gets domainUrl in front when that is set, so
     * "a.html" becomes domainUrl followed by "a.html". A raw url is used as given.
     */
    public void showOverlay(String json) {
        String title = null;
        String uniq = null;
        String url = null;
        if (json.contains("param")) {
            String param = (String) JSON.parseObject(json).get("param");
            try {
                String paramContent = URLDecoder.decode(param, "Utf-8");
                url = (String) JSON.parseObject(paramContent).get("url");
                title = (String) JSON.parseObject(paramContent).get("title");
                uniq = (String) JSON.parseObject(paramContent).get("uniq");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            title = (String) JSON.parseObject(json).get("title");
            uniq = (String) JSON.parseObject(json).get("uniq");
            url = (String) JSON.parseObject(json).get("url");
        }

        HyperLink tempHyperLink = null;
        for (HyperLink link : getLifeApplication().getHyperLinks().getResult()) {
            if (link.getUniq().equals(uniq)) {
                tempHyperLink = link;
                break;
            }
        }

        if (tempHyperLink != null) {
            url = LanguageManager.getInstance().getLocalizedUrlOrContent(tempHyperLink);

            if (!url.startsWith("http") && !TextUtils.isEmpty(domainUrl)) {
                url = domainUrl + LanguageManager.getInstance().getLocalizedUrlOrContent(tempHyperLink);
            }

        }

        if (!TextUtils.isEmpty(url)) {
            showPopWindows(title, url);
        }
    }

    /**
     * Blanks the right view, then loads the first menu entry whose uniq matches a fixed name,
     * ignoring case, with client "I". Without one the view stays blank.
     */
    public void loadRightWebViewUrl() {
        rightWebView.loadUrl("about:blank");
        rightWebView.clearHistory();
        rightWebView.clearFormData();
        rightWebViewHelper.clearError();

        TabBarFunction target = null;
        for (TabBarFunction tabBarFunction : getLifeApplication().getLifeMenu().getResult()) {
            if ("GoSports_Accident_Insurance_Plan".equalsIgnoreCase(tabBarFunction.getUniq()) && "I".equals(tabBarFunction.getClient())) {
                target = tabBarFunction;
                break;
            }
        }

        if (target != null) {
            rightWebViewHelper.onCanCallActionResult(LanguageManager.getInstance().getLocalizedFuncLink(target));
        }
    }

    /**
     * May be called off the UI thread, so the view changes are posted to it. Only on a web page
     * does it hide the toolbar, or just show the web view if already hidden, and shift the bottom
     * menu down.
     */
    @Override
    public void canHighLight() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageStatus == PageStatus.WEBVIEW) {
                    if (!headerHidden) {
                        toggleHeader();
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (!menuOpened) {
                        toggleMenu();
                    }
                }
            }
        });
    }
}
