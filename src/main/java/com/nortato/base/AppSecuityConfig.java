/*
 * Turns off console stack printing once, at class load, if LaunchConfig.env is already "PROD";
 * later env changes are ignored.
 */
package com.nortato.base;

import com.nortato.config.LaunchConfig;

public class AppSecuityConfig {
    /**
     * 是否显示控制台log
     */
    public static boolean SHOW_PRINT_STACK = true;
    static{
        if(LaunchConfig.isProd()){
            SHOW_PRINT_STACK = false;
        }
    }
}
