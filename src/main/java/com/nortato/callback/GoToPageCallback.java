/*
 * Two hooks, each given the current Activity, one per destination.
 */
package com.nortato.callback;

import android.app.Activity;

/**
 * 启动流程结束后的跳转回调
 */
public interface GoToPageCallback {

    void beforeToProvision(Activity context);

    void beforeToHome(Activity context);
}
