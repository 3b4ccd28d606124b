/*
 * Static constants shared across the app: request parameter names, result codes, handler message
 * ids, timeouts, server API paths, preference and bundle keys, screen and event names, getter
 * names, and asset, certificate and configuration file names. Several values repeat string
 * literals that LoadingActivity and LifeAction write out directly, so a value changed here does
 * not change those uses. A few fields such as USE_MOCK_DATA are public static but not final, so
 * any code can switch them at run time and readers see the current value.
 */
package com.brilalix.life.constants;

public class AppConstants {

    /**
     * Names of request parameters; KEY_VERSION is the key under which fetchHyperLinks sends the
     * cached hyperlink version.
     */
    public static final String KEY_APP_VER_NUM = "appVerNum"; // 版本号
    public static final String KEY_DEVICE = "device"; // 设备类型
    public static final String KEY_LANG = "lang"; // 语言选择
    public static final String KEY_BANK_ID = "bankId"; // BankId
    public static final String KEY_DEVICE_TOKEN = "deviceToken"; // 设备Token
    public static final String KEY_DEVICE_MODEL = "deviceModel"; // 设备型号
    public static final String KEY_VERSION = "version"; // 版本
    public static final String CODE_01 = "01";
    public static final String CODE_02 = "02";
    public static final String CODE_03 = "03";
    public static final String CODE_04 = "04";
    public static final String CODE_05 = "05";
    public static final String CODE_06 = "06";

    public static final String KEY_BUILDPACK = "buildpack";
    // 密码1
    public static final String PASSWORD_ONE = "YOUR_PASSWORD";
    // 用户-ECS
    public static final String USER_ECS = "ecsusr";
    // ECS用户密码
    public static final String USER_ECS_PASSWORD = "YOUR_ECS_PASSWORD";

    public static final int MAX_RETRY_COUNT = 5;

    public static final long CONNECT_TIMEOUT_MS = 20000;
    /**
     * Wait after the application configuration loads before LoadingActivity posts MSG_LAUNCH.
     */
    public static final long DELAY_MS = 1000;
    /**
     * LoadingActivity passes this one value as all three OkHttp timeouts before the launch flow.
     */
    public static final long READ_TIMEOUT_MS = 15000;
    // 启动
    public static final int MSG_LAUNCH = 0x110;
    // 页面间跳转
    public static final int MSG_NAVIGATE = 0x111;
    /**
     * MSG_LAUNCH and MSG_NAVIGATE above are case labels in one switch in LoadingHandler, so they
     * must differ; this id and MSG_TIMEOUT reach that switch's default branch and are ignored
     * there.
     */
    public static final int MSG_RETRY = 0x112;
    public static final int MSG_TIMEOUT = 0x113;

    /**
     * Value of a successful errorCode; fetchHyperLinks keeps its cached links for any other code.
     */
    public static final String SUCCESS_CODE = "000000";
    public static final int CHANNEL_ID_3 = 3;
    public static final int CHANNEL_ID_4 = 4;
    public static final int CHANNEL_ID_5 = 5;
    public static final int CHANNEL_ID_2 = 2;

    /**
     * Appended to the base URL read from the environment config, not to BuildInfo.BASE_URL.
     */
    public static final String GEN_INTER_CON_API_PATH = "/brilalixGenInterConApi/api/";
    public static final String HYPERLINK_PATH = "/brilalixLifeApi/api/hyperlink/getHyperlink";
    public static final String MENU_PATH = "/brilalixLifeApi/api/func/getMenu";
    public static final String SHARE_PATH = "/brilalixLifeApi/api/share/getShare";

    /**
     * @KEY_APP_NAME APP名称的键。
     *
     * @APP_NAME APP名称的值。
     *
     * @CHANNEL_CODE_003 渠道代码的值。
     *
     * @PLATFORM_AOS 平台标识的值。
     */
    public static final String KEY_APP_NAME = "appname";
    public static final String APP_NAME = "BOCLife";
    /**
     * A string, so the leading zeros of "003" are kept.
     */
    public static final String CHANNEL_CODE_003 = "003";
    public static final String PLATFORM_AOS = "AOS";

    public static final String KEY_DEVICE_VER_NUM = "deviceVerNum";

    /**
     * @USE_MOCK_DATA 是否使用本地超链接数据。
     */
    public static boolean USE_MOCK_DATA = false;
    /**
     * @USE_DEFAULT_SHARE 是否使用默认分享内容；未设置时使用服务器的分享配置。
     */
    public static boolean USE_DEFAULT_SHARE = false;
    /**
     * USE_MOCK_DATA above, when true, makes LoadingActivity use local links instead of the
     * hyperlink request, skip the share request, and proceed from prepareData on its second call.
     */
    public static boolean ENABLE_ASYNC_LOAD = true;
    public static boolean SHOW_BANNER = true;

    public static final Long RETRY_DELAY = 500L;
    public static final Long RETRY_TIMEOUT = 2000L;

    public static final String insuranceDetailPage = "InsuranceDetail";
    public static final String languageZh = "zh";
    public static final String countryCodeCn = "CN";
    public static final String countryCodeTw = "TW";
    public static final String countryCodeHk = "HK";
    public static final String languageCodeEn = "EN";
    public static final String methodNameTitleZhs = "getTitleZhs";
    public static final String methodNameTitleZht = "getTitleZht";
    public static final String methodNameTitleEn = "getTitleEn";
    public static final String saveMenuStateKey = "SaveInstanceState_Menu.key";
    public static final String saveHyperlinksStateKey = "SaveInstanceState_Hyperlinks.key";
    public static final String txtExtension = ".txt";
    /**
     * stateOne and stateOneAlt hold the same string "1", as does valueOneAlt below.
     */
    public static final String stateOne = "1";
    public static final String stateOneAlt = "1";
    public static final String stateTwo = "2";
    public static final String stateThree = "3";
    /**
     * Environment names matching the case labels of checkEnvironment's switch in LoadingActivity,
     * which spells them as literals.
     */
    public static final String envSit = "sit";
    public static final String envEcs = "ecs";
    public static final String envUat = "uat";
    public static final String envSit3 = "sit3";
    public static final String envUatk = "uatk";
    public static final String envProd = "prod";
    public static final String methodNameUrlZhs = "getUrlZhs";
    public static final String methodNameUrlZht = "getUrlZht";
    public static final String methodNameUrlEn = "getUrlEn";
    public static final String methodNameDescZhs = "getDescZhs";

    public static final String lifeConfigFileName = "life_config.name";
    public static final String currentLanguageKey = "current_language.key";
    public static final String homeMenuUpdateKey = "home_menu_update.key";
    /**
     * Same key that LoadingActivity.prepareData writes its boolean under.
     */
    public static final String showVideoKey = "show_video.key";
    public static final String launchFlowEvent = "LAUNCHFLOW";
    public static final String shareFacebookEvent = "SHARE_FACEBOOK";
    public static final String shareWechatEvent = "SHARE_WECHAT";
    public static final String shareWhatsappEvent = "SHARE_WHATSAPP";
    public static final String shareLineEvent = "SHARE_LINE";
    public static final String shareEmailEvent = "SHARE_EMAIL";
    public static final String homepageScreen = "Homepage";
    public static final String homePageScreen = "Home_Page";
    public static final String aboutCompanyScreen = "AboutBoclife";
    public static final String companyBackgroundScreen = "Company_Background";
    public static final String prepareUploadScreen = "Prepare_Upload";
    public static final String shareScreen = "Share";
    public static final String settingScreen = "Setting";
    /**
     * Together with accidentPlanPage, decides show_video.key in LoadingActivity, where both appear
     * as literals.
     */
    public static final String sportsInsImage = "sportsIns_2x.png";
    public static final String selectGiftImage = "selectGift_2x.png";
    public static final String accidentPlanPage = "GoSports_Accident_Insurance_Plan";
    public static final String viewGiftPage = "ViewGift_Choose_Gift";
    public static final String settingDemoPage = "Setting_Demonstration";
    /**
     * Uniq of the hyperlink that LoadingActivity takes as the terms link.
     */
    public static final String homeTermsPage = "Home_Terms";
    public static final String termsPage = "Terms_and_Conditions_for_Mobile_Application_Service";
    public static final String accidentPlanIpadPage = "GoSports_Accident_Insurance_Plan_Ipad";
    public static final String accidentPlanMobilePage = "GoSports_Accident_Insurance_Plan_Mobile";
    public static final String methodNameDescZht = "getDescZht";
    public static final String methodNameDescEn = "getDescEn";
    public static final String methodNameAfterLoginJsZhs = "getAfterLoginJSZhs";
    public static final String methodNameAfterLoginJsZht = "getAfterLoginJSZht";
    public static final String methodNameAfterLoginJsEn = "getAfterLoginJSEn";
    public static final String methodNameBeforeLoginUrlZhs = "getBeforeLoginURLZhs";
    public static final String methodNameBeforeLoginUrlZht = "getBeforeLoginURLZht";
    public static final String methodNameBeforeLoginUrlEn = "getBeforeLoginURLEn";
    public static final String methodNameFuncLinkZhs = "getFuncLinkZhs";
    public static final String methodNameFuncLinkZht = "getFuncLinkZht";
    public static final String methodNameFuncLinkEn = "getFuncLinkEn";
    /**
     * Same strings as methodNameUrlZhs, methodNameUrlZht and methodNameUrlEn.
     */
    public static final String methodNameUrlZhsAlt = "getUrlZhs";
    public static final String methodNameUrlZhtAlt = "getUrlZht";
    public static final String methodNameUrlEnAlt = "getUrlEn";
    /**
     * The three UrlOrContent values spell, letter for letter, the HyperLink getters that
     * LoadingActivity calls directly.
     */
    public static final String methodNameUrlOrContentZhs = "getUrlOrContentZhs";
    public static final String methodNameUrlOrContentZht = "getUrlOrContentZht";
    public static final String methodNameUrlOrContentEn = "getUrlOrContentEn";
    public static final String valueZero = "0";
    public static final String valueOneAlt = "1";
    public static final String methodNameContentZhs = "getContentZhs";
    public static final String methodNameContentZht = "getContentZht";
    public static final String methodNameContentEn = "getContentEn";
    /**
     * start_type.key, provision.key and user_role.key are the extra and preference keys that
     * LifeAction and LoadingActivity spell as literals.
     */
    public static final String startTypeKey = "start_type.key";
    public static final String operateKey = "operate.key";
    public static final String provisionKey = "provision.key";
    public static final String userRoleKey = "user_role.key";
    /**
     * Bundle key under which navigateNext passes the terms link to WebProvisionActivity.
     */
    public static final String provisionsFileName = "provisions.name";
    public static final String domainFileName = "domain.name";

    public static final String languageKey = "language";
    public static final String bankDomain = "com.insurer.example";
    public static final String callbackAppsScheme = "apps.callbackapps";
    /**
     * Standard URL of an empty page that a WebView can load.
     */
    public static final String blankPageUrl = "about:blank";
    public static final String canCallActionMethod = "canCallAction";
    /**
     * The Signature values are the method name followed by "()".
     */
    public static final String canCallActionSignature = "canCallAction()";
    public static final String checkWebViewStatusMethod = "checkWebViewStatus";
    public static final String checkWebViewStatusSignature = "checkWebViewStatus()";
    /**
     * deviceVersionKey, appVersionKey, deviceKey, langKey, bankIdKey and versionKey repeat
     * KEY_DEVICE_VER_NUM, KEY_APP_VER_NUM, KEY_DEVICE, KEY_LANG, KEY_BANK_ID and KEY_VERSION;
     * platformAos repeats PLATFORM_AOS.
     */
    public static final String deviceVersionKey = "deviceVerNum";
    public static final String appVersionKey = "appVerNum";
    public static final String deviceKey = "device";
    public static final String langKey = "lang";
    public static final String bankIdKey = "bankId";
    public static final String versionKey = "version";
    public static final String platformAos = "AOS";
    /**
     * Config file name that checkEnvironment passes to launchFlow as a literal.
     */
    public static final String lifeConfigJson = "BOCHKLFConfig.json";
    /**
     * Menu asset that fetchHyperLinks reads when the application holds no menu, whatever the
     * environment; the names below follow one pattern of data kind plus environment suffix.
     */
    public static final String menuBpSitJson = "menu_bp_sit.json";
    public static final String menuBpUatJson = "menu_bp_uat.json";
    public static final String menuEcsJson = "menu_ecs.json";
    public static final String menuSit3Json = "menu_sit3.json";
    public static final String menuHkUatJson = "menu_hk_uat.json";
    public static final String menuProdJson = "menu_prod.json";
    public static final String hyperlinksBpSitJson = "hyperlinks_bp_sit.json";
    public static final String hyperlinksBpUatJson = "hyperlinks_bp_uat.json";
    public static final String hyperlinksEcsJson = "hyperlinks_ecs.json";
    public static final String hyperlinksSit3Json = "hyperlinks_sit3.json";
    public static final String hyperlinksHkUatJson = "hyperlinks_hk_uat.json";
    public static final String hyperlinksProdJson = "hyperlinks_prod.json";
    public static final String shareBpSitJson = "share_bp_sit.json";
    public static final String shareBpUatJson = "share_bp_uat.json";
    public static final String shareEcsJson = "share_ecs.json";
    public static final String shareSit3Json = "share_sit3.json";
    public static final String shareHkUatJson = "share_hk_uat.json";
    public static final String shareProdJson = "share_prod.json";
    /**
     * Leading and trailing slashes let it sit between a base directory and a file name.
     */
    public static final String lifeImageDirectory = "/LIFE_IMAGE/";
    /**
     * Transformation in the algorithm/mode/padding form that javax.crypto.Cipher.getInstance
     * accepts.
     */
    public static final String rsaPaddingTransform = "RSA/None/PKCS1Padding";
    public static final String sportsPromoTextEn = "We love sports and go all out for it! To unleash your potential and get prepared, download our free app [GoSports \u646f\u8b77\u52d5] at Google Play or App Store!";
    public static final String sportsPromoTextZht = "\u5e73\u65e5\u71b1\u611b\u904b\u52d5\u7684\u60a8\uff0c\u5fc5\u9808\u5168\u529b\u4ee5\u8d74\uff0c\u60f3\u6709\u5145\u5206\u7684\u6e96\u5099\uff0c\u7acb\u5373\u524d\u5f80 Google Play \u6216 App Store \u4e0b\u8f09 [GoSports \u646f\u8b77\u52d5]\u514d\u8cbb\u6d41\u52d5\u61c9\u7528\u7a0b\u5f0f\uff0c\u767c\u63ee\u6f5b\u80fd\uff01";
    public static final String sportsPromoTextZhs = "\u5e73\u65e5\u70ed\u7231\u8fd0\u52a8\u7684\u60a8\uff0c\u5fc5\u987b\u5168\u529b\u4ee5\u8d74\uff0c\u60f3\u6709\u5145\u5206\u7684\u51c6\u5907\uff0c\u7acb\u5373\u524d\u5f80 Google Play \u6216 App Store \u4e0b\u8f7d [GoSports \u631a\u62a4\u52a8]\u514d\u8d39\u6d41\u52a8\u5e94\u7528\u7a0b\u5f0f\uff0c\u53d1\u6325\u6f5c\u80fd\uff01";
    public static final String certMbaSit3 = "mbasit3.ftcwifi.cer";
    public static final String certMbaUatk = "mbauatk.ftcwifi.cer";
    public static final String certVssDev = "vss_token_encrypt_public_DEV.cer";
    public static final String certVssUat = "vss_token_encrypt_public_UAT.cer";
    public static final String certVssUatk = "VSS_TOKEN_UATK.cer";
    public static final String certVssProd = "vss_token_encrypt_public_PRO.cer";
    /**
     * Request codes 166 and 188 differ, so a result handler can tell camera and chooser results
     * apart.
     */
    public static final int requestCodeCamera = 166;
    public static final int requestCodeChooser = 188;
}
