/*
 * Carries no data: the outcome is told only by which method is called.
 */
package com.nortato.callback;

/**
 * Root检查回调
 */
public interface RootCheckCallback {

    void isRoot();

    void isNoRoot();
}
