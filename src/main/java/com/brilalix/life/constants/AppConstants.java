package com.brilalix.life.constants;

public class AppConstants {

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
    public static final long DELAY_MS = 1000;
    /**
     * LoadingActivity uses this for all three OkHttp timeouts in the launch flow.
     */
    public static final long READ_TIMEOUT_MS = 15000;
    // 启动
    public static final int MSG_LAUNCH = 0x110;
    // 页面间跳转
    public static final int MSG_NAVIGATE = 0x111;
    /**
     * LoadingHandler handles only MSG_LAUNCH and MSG_NAVIGATE; these two fall to its default
     * branch.
     */
    public static final int MSG_RETRY = 0x112;
    public static final int MSG_TIMEOUT = 0x113;

    /**
     * Hyperlink responses replace the local links only when errorCode equals this.
     */
    public static final String SUCCESS_CODE = "000000";
    public static final int CHANNEL_ID_3 = 3;
    public static final int CHANNEL_ID_4 = 4;
    public static final int CHANNEL_ID_5 = 5;
    public static final int CHANNEL_ID_2 = 2;

    /**
     * Appended to the environment's app base URL for the launch flow, while the other paths are
     * appended to BuildInfo.BASE_URL.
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
    public static boolean ENABLE_ASYNC_LOAD = true;
    public static boolean SHOW_BANNER = true;

    public static final Long RETRY_DELAY = 500L;
    public static final Long RETRY_TIMEOUT = 2000L;

}
