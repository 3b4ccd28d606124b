/*
 * Enumerates four data-free constants naming call and WebView check steps.
 */
package com.brilalix.life.enums;

/**
 * 检查步骤
 *
 */
public enum CheckStep {
    CHECKCALLMETHOD(),
    CHECKCALLSTATUS(),
    CHECKWEBVIEWMETHOD(),
    CHECKWEBVIEWSTATUS(),;
}
