package com.brilalix.life.enums;

/**
 * <p>
 * APP 当前页面状态
 */
public enum PageStatus {
    /**
     * Current page of the app; constants carry no data.
     */
    HOME(),
    SHARE(),
    WEBVIEW(),
    SETTING(),;
}
