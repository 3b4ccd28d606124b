/*
 * Start-up screen that waits for the application's configuration, runs a launch flow, gathers
 * menu, hyperlink and share data, then opens WebProvisionActivity or MainActivity and finishes.
 * Once loadConfigAsync reports back, a delayed MSG_LAUNCH reaches onLaunchReady. In a production
 * environment, launchFlow starts the launch library, whose home or provision callback starts the
 * parallel requests; otherwise local links are used at once. Every request ends, on success or
 * error, in the synchronized prepareData, which counts arrivals in retryCount and proceeds only
 * once enough have come in. It then merges the menu, sets the show_video.key preference and calls
 * navigateNext, which publishes the collected data to the application before choosing the next
 * screen.
 */
package com.brilalix.life.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.brilalix.boclife.R;
import com.brilalix.life.BuildInfo;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.bean.hyperlink.HyperLinks;
import com.brilalix.life.bean.menu.LifeMenu;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.bean.share.ShareResponse;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.http.HttpRequests;
import com.brilalix.life.http.callback.HyperLinksCallback;
import com.brilalix.life.http.callback.LifeMenuCallback;
import com.brilalix.life.http.callback.ShareResponseCallback;
import com.brilalix.life.utils.FileUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.PrefsManager;
import com.nortato.NortaTo;
import com.nortato.OkHttpUtils;
import com.nortato.bean.BOCLFModel;
import com.nortato.bean.Env;
import com.nortato.callback.GoToPageCallback;
import com.nortato.utils.BOCLFDialogUtils;
import com.nortato.utils.BOCLFUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * APP启动页
 * 1. 等待Application回调后延时启动
 * 2. 在调用BOCHKLaunchFlow
 * 3. 请求远程配置数据
 * 4. 跳转到MainActivity或者WebProvisionActivity
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Created in initData before loadConfigAsync so the completion callback can post to it.
     */
    private LoadingHandler handler;
    /**
     * Menu from the application or an asset file; handleHyperLinks patches its links, and after
     * prepareData it is what the application receives.
     */
    private LifeMenu lifeMenu;
    /**
     * Server menu from fetchMenu; null until a response arrives, which decides which branch
     * prepareData takes.
     */
    private LifeMenu remoteMenu;
    private HyperLinks hyperLinks;
    private ShareResponse shareResponse;
    /**
     * Number of prepareData calls that were told to wait; it is never reset, so the threshold
     * counts calls across the whole activity.
     */
    private int retryCount = 0;
    /**
     * The Home_Terms link passed to WebProvisionActivity under provisions.name; stays null if no
     * such link is found.
     */
    private HyperLink termsLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }

    @Override
    public void initData() {
        handler = new LoadingHandler(this);
        // The callback may run after initData returns; it only posts MSG_LAUNCH to the handler
        // with a DELAY_MS (1000 ms) delay rather than launching inside the callback.
        getLifeApplication().loadConfigAsync(() -> handler.sendEmptyMessageDelayed(AppConstants.MSG_LAUNCH, AppConstants.DELAY_MS));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
    }

    private void onLaunchReady() {
        checkEnvironment();
    }

    /**
     * 区分正式和非正式环境的逻辑
     * ecs/sit/sit3/uat 使用SIT配置，uatk 使用UAT配置，其余使用PROD配置
     */
    private void checkEnvironment() {
        // The environment mapping and launch flow apply only when the application reports a
        // production environment; otherwise local data are used, and navigateNext chooses
        // provisioning from the stored provision.key preference.
        if (getLifeApplication().isProdEnv()) {
            String envName;
            switch (BuildInfo.ENV_NAME) {
                case "ecs":
                case "sit":
                case "sit3":
                case "uat":
                    envName = "sit";
                    break;
                case "uatk":
                    envName = "uat";
                    break;
                case "prod":
                default:
                    envName = "prod";
                    break;
            }
            // With ENV_NAME "prod" and CHANNEL "boc", this reads the config for "BOC" and "PROD".
            launchFlow("BOCHKLFConfig.json", BuildInfo.CHANNEL.toUpperCase(), envName.toUpperCase());
        } else {
            loadLocalHyperLinks(true);
        }
    }

    private void loadLocalHyperLinks(boolean toProvision) {
        String hyperLinksFileName = getLifeApplication().getHyperLinksFileName();
        lifeMenu = getLifeApplication().getLifeMenu();
        hyperLinks = getLifeApplication().getHyperLinks();
        // Falls back to the cache file only when the application holds no links.
        if (hyperLinks == null) {
            String cacheContent = FileUtils.readCacheFile(this, hyperLinksFileName);
            hyperLinks = JSON.parseObject(cacheContent, HyperLinks.class);
        }
        // The first Home_Terms entry with non-empty text in the current language wins; later ones
        // are not checked.
        for (HyperLink item : hyperLinks.getResult()) {
            if ("Home_Terms".equals(item.getUniq()) &&
                    !TextUtils.isEmpty(LanguageManager.getInstance().getLocalizedUrlOrContent(item))) {
                termsLink = item;
                break;
            }
        }
        // Outside production, prepareData proceeds on this first call, since its check passes
        // whenever isProdEnv() is false.
        prepareData(toProvision);
    }

    /**
     * LFConfig
     *
     * @param configFile  配置文件json文件
     * @param bankCode    银行code
     * @param currentEnvName 环境名称
     */
    private void launchFlow(String configFile, String bankCode, String currentEnvName) {
        BOCLFDialogUtils.getInstance().setCustomDialogView(this,
                true, R.layout.layout_dialog_two_button,
                R.id.tvMessage,
                R.id.btnPositive,
                R.id.btnNegative);
        Env env = BOCLFUtils.readConfig(this, configFile, bankCode, currentEnvName);
        // The model carries the config's server base plus GEN_INTER_CON_API_PATH, and the class
        // names of MainActivity and WebProvisionActivity.
        BOCLFModel model = new BOCLFModel(
                this, env.getAppLinkAOS(),
                env.getAppBaseURL() + AppConstants.GEN_INTER_CON_API_PATH,
                env.getRootReportUrl(),
                BuildInfo.APP_ID, env.getBankId(),
                LifeHelper.getInstance().getLanguageCode(),
                MainActivity.class.getName(),
                WebProvisionActivity.class.getName(),
                HttpRequests.defaultHeaders(), null, null);
        // All three timeout arguments get READ_TIMEOUT_MS, 15000 ms each.
        OkHttpUtils.setTimeOut(AppConstants.READ_TIMEOUT_MS, AppConstants.READ_TIMEOUT_MS, AppConstants.READ_TIMEOUT_MS);
        // Both callbacks start the same data fetch; only the toProvision flag differs, and it is
        // carried through to navigateNext.
        NortaTo.getInstance().Launch(model, new GoToPageCallback() {
            @Override
            public void beforeToHome(Activity activity) {
                fetchRemoteData(env, false);
            }

            @Override
            public void beforeToProvision(Activity activity) {
                fetchRemoteData(env, true);
            }
        });
    }

    /**
     * 获取远程数据
     */
    private void fetchRemoteData(Env env, boolean toProvision) {
        // Each branch must produce exactly the number of prepareData calls that method waits for:
        // three here, and two in the mock branch, which has no share request.
        if (!AppConstants.USE_MOCK_DATA) {
            String hyperLinksUrl = BuildInfo.BASE_URL + AppConstants.HYPERLINK_PATH;
            fetchHyperLinks(hyperLinksUrl, env, toProvision);
            String menuUrl = BuildInfo.BASE_URL + AppConstants.MENU_PATH;
            fetchMenu(menuUrl, env.getBankId(), toProvision);
            String shareUrl = BuildInfo.BASE_URL + AppConstants.SHARE_PATH;
            fetchShare(shareUrl, env.getBankId(), toProvision);
        } else {
            loadLocalHyperLinks(toProvision);
            String menuUrl = BuildInfo.BASE_URL + AppConstants.MENU_PATH;
            fetchMenu(menuUrl, env.getBankId(), toProvision);
        }
    }

    private void fetchHyperLinks(String url, Env env, boolean toProvision) {
        // This fallback always reads menu_bp_sit.json, whatever the environment, while fetchMenu
        // uses the application's menu file name.
        lifeMenu = getLifeApplication().getLifeMenu();
        if (lifeMenu == null) {
            String menuCacheContent = FileUtils.readAssetFile(this, "menu_bp_sit.json");
            lifeMenu = JSON.parseObject(menuCacheContent, LifeMenu.class);
        }

        hyperLinks = getLifeApplication().getHyperLinks();
        if (hyperLinks == null) {
            String hyperLinksContent = FileUtils.readAssetFile(this, getLifeApplication().getHyperLinksFileName());
            hyperLinks = JSON.parseObject(hyperLinksContent, HyperLinks.class);
        }
        // 协议弹窗
        if(hyperLinks != null && hyperLinks.getResult() != null && hyperLinks.getResult().size() > 0) {
            for (HyperLink item : hyperLinks.getResult()) {
                if ("Home_Terms".equals(item.getUniq())){
                    termsLink = item;
                    break;
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        // The cached version is sent to the server as the version parameter.
        params.put(AppConstants.KEY_VERSION, hyperLinks.getVersion());
        HttpRequests.getWithBankParams(this, url, env.getBankId(), params, new HyperLinksCallback(hyperLinks) {
            @Override
            public void onResponse(Object obj) {
                HyperLinks hyperLinksR = (HyperLinks) obj;
                handleHyperLinks(hyperLinksR);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request still counts as one arrival, and the cached links and terms
                // link stay in place.
                prepareData(toProvision);
            }

            public void handleHyperLinks(HyperLinks hyperLinksR) {
                //返回结果的处理
                if (hyperLinksR != null && AppConstants.SUCCESS_CODE.equals(hyperLinksR.getErrorCode())) {
                    if (hyperLinksR != null && hyperLinksR.getResult() != null && hyperLinksR.getResult().size() > 0) {
                        try {
                            String domainHtml = hyperLinksR.getDomainHtml();
                            for (HyperLink hyperLink : hyperLinksR.getResult()) {
                                // 协议文本
                                if (hyperLink != null && "Home_Terms".equals(hyperLink.getUniq())
                                        && !TextUtils.isEmpty(LanguageManager.getInstance().getLocalizedUrlOrContent(hyperLink))) {
                                    termsLink = hyperLink;
                                }
                                // Matches each link to menu entries by uniq and patches whichever
                                // menu lifeMenu holds when the response arrives, which fetchMenu
                                // may have reassigned after this method started.
                                for (int j = 0; j < lifeMenu.getResult().size(); j++) {
                                    TabBarFunction functionResultsBean = lifeMenu.getResult().get(j);
                                    if (!TextUtils.isEmpty(domainHtml) && functionResultsBean != null
                                            && !TextUtils.isEmpty(functionResultsBean.getUniq()) && functionResultsBean.getUniq().equals(hyperLink.getUniq())) {
                                        //不以http://或https://开头的内容前拼接domainHtml（没有的语言保持为空）
                                        String funcLinkZh = hyperLink.getUrlOrContentZht() != null && !hyperLink.getUrlOrContentZht().startsWith("http://") && !hyperLink.getUrlOrContentZht().startsWith("https://") ? domainHtml + hyperLink.getUrlOrContentZht() : hyperLink.getUrlOrContentZht();
                                        String funcLinkEn = hyperLink.getUrlOrContentEn() != null && !hyperLink.getUrlOrContentEn().startsWith("http://") && !hyperLink.getUrlOrContentEn().startsWith("https://") ? domainHtml + hyperLink.getUrlOrContentEn() : hyperLink.getUrlOrContentEn();
                                        String funcLinkZhs = hyperLink.getUrlOrContentZhs() != null && !hyperLink.getUrlOrContentZhs().startsWith("http://") && !hyperLink.getUrlOrContentZhs().startsWith("https://") ? domainHtml + hyperLink.getUrlOrContentZhs() : hyperLink.getUrlOrContentZhs();
                                        functionResultsBean.setFuncLinkZht(funcLinkZh);
                                        functionResultsBean.setFuncLinkEn(funcLinkEn);
                                        functionResultsBean.setFuncLinkZhs(funcLinkZhs);
                                        // The entry was already changed in place; set writes the
                                        // same object back to its slot.
                                        lifeMenu.getResult().set(j, functionResultsBean);
                                    }
                                }
                            }
                            // The response replaces the cached links only after every menu entry
                            // has been patched; an exception in the loop leaves the old links.
                            hyperLinks = hyperLinksR;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whatever the outcome, so this request always counts once.
                prepareData(toProvision);
            }
        });
    }

    private void fetchMenu(String url, String bankId, boolean toProvision) {
        lifeMenu = getLifeApplication().getLifeMenu();
        if (lifeMenu == null) {
            String menuFileName = getLifeApplication().getMenuFileName();
            String menuCacheContent = FileUtils.readAssetFile(this, menuFileName);
            lifeMenu = JSON.parseObject(menuCacheContent, LifeMenu.class);
        }
        HttpRequests.getWithBank(this, url, bankId, new LifeMenuCallback() {

            @Override
            public void onResponse(Object obj) {
                LifeMenu lifeMenuR = (LifeMenu) obj;
                handleLifeMenu(lifeMenuR);
            }

            @Override
            public void onError(Request request, Exception e) {
                prepareData(toProvision);
            }

            public void handleLifeMenu(LifeMenu lifeMenuR) {
                // Stored unmerged; prepareData compares its version and merges it into lifeMenu.
                remoteMenu = lifeMenuR;
                prepareData(toProvision);
            }
        });
    }

    private void fetchShare(String url, String bankId, boolean toProvision) {
        // Cached or asset share data stay in use if the request fails.
        shareResponse = getLifeApplication().getShareResponse();
        if (shareResponse == null) {
            String shareFileName = getLifeApplication().getShareFileName();
            String shareContent = FileUtils.readAssetFile(this, shareFileName);
            shareResponse = JSON.parseObject(shareContent, ShareResponse.class);
        }
        HttpRequests.getWithBank(this, url, bankId, new ShareResponseCallback() {

            @Override
            public void onResponse(Object obj) {
                ShareResponse shareResponseR = (ShareResponse) obj;
                handleShareResponse(shareResponseR);
            }

            @Override
            public void onError(Request request, Exception e) {
                prepareData(toProvision);
            }

            public void handleShareResponse(ShareResponse shareResponse) {
                // The parameter shadows the field, so the field is set through
                // LoadingActivity.this. The response is then written to a file and its share files
                // are downloaded before it counts as an arrival.
                LoadingActivity.this.shareResponse = shareResponse;
                FileUtils.writeShareResponse(LoadingActivity.this, LoadingActivity.this.shareResponse);
                LifeHelper.getInstance().downloadShareFiles(LoadingActivity.this, shareResponse);
                prepareData(toProvision);
            }
        });
    }

    /**
     * Synchronized so concurrent callbacks cannot act on the same retryCount value. In production,
     * non-mock mode the calls go 0→1, 1→2, and the third, finding 2, proceeds; in mock mode
     * (local links and the menu) the second does.
     */
    private synchronized void prepareData(boolean toProvision) {
        // Proceeds when enough requests have reported; any call that does not proceed only
        // increments retryCount, and its results wait in the fields for the call that does.
        if ((AppConstants.USE_MOCK_DATA && retryCount >= 1) || !getLifeApplication().isProdEnv() || retryCount >= 2) {
            if (remoteMenu != null) {
                boolean found = false;
                for (TabBarFunction functionResultsBean : remoteMenu.getResult()) {
                    // show_video.key becomes true only when the GoSports_Accident_Insurance_Plan
                    // entry for client "M" uses the image sportsIns_2x.png; a different image or
                    // no entry at all sets it false.
                    if ("GoSports_Accident_Insurance_Plan".equals(functionResultsBean.getUniq()) && "M".equals(functionResultsBean.getClient())) {
                        if ("sportsIns_2x.png".equals(functionResultsBean.getImg())) {
                            PrefsManager.getInstance().putValue(LoadingActivity.this, "show_video.key", true);
                        } else {
                            PrefsManager.getInstance().putValue(LoadingActivity.this, "show_video.key", false);
                        }
                        found = true;
                        break;
                    }
                }
                if (!found)
                    PrefsManager.getInstance().putValue(LoadingActivity.this, "show_video.key", false);

                // Equal non-empty versions mean the local menu is current, so loading and merging
                // are skipped.
                if (!TextUtils.isEmpty(lifeMenu.getVersion()) && lifeMenu.getVersion().equals(remoteMenu.getVersion())) {
                    navigateNext(toProvision);
                    return;
                }

                // Navigation waits for loadMenu: success merges remote entries into lifeMenu
                // first, and failure navigates with lifeMenu unchanged.
                LifeHelper.getInstance().loadMenu(this, remoteMenu, new LifeHelper.MenuCallback() {
                    @Override
                    public void onLoaded(List<TabBarFunction> menus) {
                        LifeHelper.getInstance().mergeMenu(lifeMenu, remoteMenu, menus);
                        navigateNext(toProvision);
                    }

                    @Override
                    public void onLoadFailed() {
                        navigateNext(toProvision);
                    }
                });
            } else {
                // Without a server menu, the local one decides the flag; unlike the branch above,
                // a missing entry leaves the stored value unchanged.
                for (TabBarFunction functionResultsBean : lifeMenu.getResult()) {
                    if ("GoSports_Accident_Insurance_Plan".equals(functionResultsBean.getUniq()) && "M".equals(functionResultsBean.getClient())) {
                        if ("sportsIns_2x.png".equals(functionResultsBean.getImg())) {
                            PrefsManager.getInstance().putValue(LoadingActivity.this, "show_video.key", true);
                        } else {
                            PrefsManager.getInstance().putValue(LoadingActivity.this, "show_video.key", false);
                        }
                        break;
                    }
                }
                navigateNext(toProvision);
            }

        } else {
            // 等待其余请求返回
            retryCount++;
        }
    }

    private void navigateNext(boolean toProvision) {
        // Published before any start call below, so the application holds this run's data when the
        // next screen opens.
        getLifeApplication().setLifeMenu(lifeMenu);
        getLifeApplication().setHyperLinks(hyperLinks);
        getLifeApplication().setShareResponse(shareResponse);
        // 协议弹窗
        if (getLifeApplication().isProdEnv() && toProvision){
            Bundle bundle = new Bundle();
            bundle.putSerializable("provisions.name", termsLink);
            callMe(WebProvisionActivity.class, bundle);
        } else if (getLifeApplication().isProdEnv() && !toProvision) {
            callMe(MainActivity.class);
        } else if (TextUtils.isEmpty(PrefsManager.getInstance().getValue(LoadingActivity.this, "provision.key", String.class))){
            Bundle bundle = new Bundle();
            bundle.putSerializable("provisions.name", termsLink);
            callMe(WebProvisionActivity.class, bundle);
        } else {
            callMe(MainActivity.class);
        }
        // Finishing removes the loading screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    /**
     * Static with a WeakReference so a pending delayed message does not keep a destroyed activity
     * alive; if the activity has been collected, the message is dropped.
     */
    private static class LoadingHandler extends Handler {

        private WeakReference<LoadingActivity> activityRef;

        LoadingHandler(LoadingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConstants.MSG_LAUNCH:
                    if (activityRef.get() == null) {
                        break;
                    }
                    activityRef.get().onLaunchReady();
                    break;
                case AppConstants.MSG_NAVIGATE:
                    if (activityRef.get() == null) {
                        break;
                    }
                    // Goes straight to navigateNext(false) without any fetch, using whatever data
                    // the fields hold.
                    activityRef.get().navigateNext(false);
                    break;
                default:
                    break;
            }
        }
    }
}
