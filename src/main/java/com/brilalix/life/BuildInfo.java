package com.brilalix.life;

/**
 * 构建信息类
 */
public final class BuildInfo {
    
    // 应用ID
    public static final String APP_ID = "com.brilalix.boclife";
    
    // 构建类型
    public static final String BUILD_TYPE = "release";
    
    // 渠道名称
    public static final String CHANNEL = "boc";
    
    // 版本代码
    public static final int VERSION_CODE = 6;
    
    // 版本名称
    public static final String VERSION_NAME = "1.0.4";
    
    // 基础URL
    public static final String BASE_URL = "https://lifeapp.example";
    
    // 银行代码
    public static final String BANK_CODE = "012";
    
    // 环境名称
    public static final String ENV_NAME = "prod";
    
    // 是否调试模式
    public static final boolean IS_DEBUG = false;
}
