/*
 * Shows the provisions page for the current language in a WebView and requires the user to accept
 * it before the app goes on. initView applies the stored language, which switches the language
 * buttons and loads the matching provision URL. Language switches and the confirm button stay
 * locked until setEnableToConfirm reports that the URL now loading has finished. Confirming stores
 * "provision.key" and then opens either the OperateActivity walkthrough with start type "1" or
 * MainActivity.
 */
package com.brilalix.life.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.PrefsManager;
import com.brilalix.life.widget.WebViewHelper;
import com.nortato.utils.BOCLFUtils;

public class WebProvisionActivity extends BaseActivity {

    private Toolbar toolbar;
    private AppCompatTextView titleText;
    private TextView langButtonTw;
    private TextView langButtonCn;
    private TextView langButtonEn;
    private TextView copyrightText;
    private View dividerTop;
    private View dividerBottom;
    private WebView webView;
    private ProgressBar loadingBar;
    private AppCompatButton confirmButton;
    private WebViewHelper webViewController;
    /**
     * Holds the provision URLs for each language and comes from the launching intent.
     */
    private HyperLink hyperLink;
    /**
     * The URL most recently requested, matched against the finished URL in setEnableToConfirm.
     */
    private String currentUrl;

    /**
     * True from the start of a load until setEnableToConfirm sees the matching URL; while true,
     * applyLanguage does nothing.
     */
    private boolean provisionLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_provision);
    }

    @Override
    public void initData() {
        // The prefix joined to provision paths that are not absolute http URLs.
        domainHtml = getLifeApplication().getHyperLinks().getDomainHtml();
        // The launching intent must carry a HyperLink under "provisions.name"; without the extras
        // bundle this call throws.
        hyperLink = (HyperLink) getIntent().getExtras().get("provisions.name");
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.wvWebView);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        confirmButton = (AppCompatButton) findViewById(R.id.btnConfirm);

        initCustomToolbar(toolbar, R.layout.layout_toolbar_provision);
        // Relies on initCustomToolbar having put the custom layout at the toolbar's first child.
        initToolbarViews();

        langButtonTw = (TextView) findViewById(R.id.btnLang1);
        langButtonCn = (TextView) findViewById(R.id.btnLang2);
        langButtonEn = (TextView) findViewById(R.id.btnLang3);
        copyrightText = (TextView) findViewById(R.id.tvCopyright);
        dividerTop = findViewById(R.id.line1);
        dividerBottom = findViewById(R.id.line2);

        initWebController(webView);
        confirmButton.setTextColor(getResources().getColor(R.color.white));

        // The first call always gets past the loading guard because the flag starts false, so the
        // first page load begins here.
        applyLanguage(LanguageManager.getInstance().getLanguage());
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        langButtonTw.setOnClickListener(this);
        langButtonCn.setOnClickListener(this);
        langButtonEn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm: // User confirms
                // The app version is saved only when the application asks for it; the provision
                // flag is always stored before moving on.
                if (getLifeApplication().shouldSaveAppVersion()) {
                    BOCLFUtils.saveAppVersion(this);
                }
                PrefsManager.getInstance().putValue(this, "provision.key", "1");
                launchNextScreen();
                break;
            case R.id.btnLang1: // Translate TW
                applyLanguage("TW");
                break;
            case R.id.btnLang2: // Translate CN
                applyLanguage("CN");
                break;
            case R.id.btnLang3: // Translate EN
                applyLanguage("EN");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the base class destroys the activity.
        webViewController.destroyWebView();
        super.onDestroy();
    }

    private void initToolbarViews() {
        View customView = toolbar.getChildAt(0);

        titleText = (AppCompatTextView) customView.findViewById(R.id.tvTitle);
        // Hides the back icon, so the toolbar offers no way out of this screen.
        customView.findViewById(R.id.ivBack).setVisibility(View.GONE);
    }

    // Ignores language switches while a provision page is still loading.
    private void applyLanguage(String language) {
        // Setting the flag first blocks further switches until setEnableToConfirm clears it for
        // the URL loaded below.
        if (!provisionLoading) {
            provisionLoading = true;
            LanguageManager.getInstance().setLanguage(this, language);

            // The button for the active language is hidden, and "HK" shares the "TW" layout; any
            // unknown code gets the English layout.
            switch (language) {
                case "TW": // Traditional Chinese
                case "HK": // Traditional Chinese
                    langButtonTw.setVisibility(View.GONE);
                    langButtonCn.setVisibility(View.VISIBLE);
                    langButtonEn.setVisibility(View.VISIBLE);
                    dividerTop.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.VISIBLE);
                    break;
                case "CN": // Simplified Chinese
                    langButtonTw.setVisibility(View.VISIBLE);
                    langButtonCn.setVisibility(View.GONE);
                    langButtonEn.setVisibility(View.VISIBLE);
                    dividerTop.setVisibility(View.GONE);
                    dividerBottom.setVisibility(View.VISIBLE);
                    break;
                case "EN": // English
                    // Any other language
                default:
                    langButtonTw.setVisibility(View.VISIBLE);
                    langButtonCn.setVisibility(View.VISIBLE);
                    langButtonEn.setVisibility(View.GONE);
                    dividerTop.setVisibility(View.VISIBLE);
                    dividerBottom.setVisibility(View.GONE);
                    break;
            }
            // These texts are set again after the language change so they show in the chosen
            // language.
            titleText.setText(R.string.provision_title);
            copyrightText.setText(R.string.copyright);
            confirmButton.setText(R.string.provision_confirm);

            loadProvision(language);
        }
    }

    private void initWebController(WebView webView) {
        webViewController = new WebViewHelper(this, webView, true);
        webViewController.init().setupWebView();
    }

    /**
     * Only a non-empty URL equal to currentUrl unlocks the screen, so a report from an earlier or
     * redirected load leaves it locked.
     */
    public void setEnableToConfirm(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(currentUrl)) {
                provisionLoading = false;
                loadingBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
            }
        }
    }

    public void loadProvision(String language) {
        // Display progress bar to start load 
        loadingBar.setVisibility(View.VISIBLE);
        // Default does not display the webview
        webView.setVisibility(View.GONE);
        // Default below button confirm is not available
        confirmButton.setEnabled(false);

        String url;

        // default falls through to "EN", so an unknown code loads the English provision.
        switch (language) {
            default:
            case "EN":
                url = hyperLink.getUrlOrContentEn();
                break;
            case "TW":
            case "HK":
                url = hyperLink.getUrlOrContentZht();
                break;
            case "CN":
                url = hyperLink.getUrlOrContentZhs();
                break;
        }

        // If it does not, start with [http], stitching [domainHtml] in front
        if (!url.startsWith("http")) {
            // Stitching domin
            url = domainHtml + url;
        }
        // Recorded after the domain prefix is added, e.g. a relative path p becomes domainHtml +
        // p, which is the exact string setEnableToConfirm must receive.
        currentUrl = url;
        webViewController.loadUrl(url);
    }

    private void launchNextScreen() {
        String operate = null;
        // The walkthrough preference is read only when banners are on; otherwise operate stays
        // null and the second check fails at once.
        if (AppConstants.SHOW_BANNER) {
            operate = PrefsManager.getInstance().getValue(this, "operate.key", String.class);
        }

        // An empty or missing "operate.key" means the walkthrough was never confirmed, so it is
        // shown first.
        if (AppConstants.SHOW_BANNER && TextUtils.isEmpty(operate)) {
            Intent intent = new Intent(WebProvisionActivity.this, OperateActivity.class);
            // Tells OperateActivity to open MainActivity when it closes.
            intent.putExtra("start_type.key", "1");
            startActivity(intent);
        } else {
            Intent intent = new Intent(WebProvisionActivity.this, MainActivity.class);
            startActivity(intent);
        }
        // Finishing removes the provisions screen from the back stack whichever screen comes next.
        finish();
    }
}
