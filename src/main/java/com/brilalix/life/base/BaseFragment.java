/*
 * Base fragment that keeps its host as a BaseActivity and, once its view exists, runs initData,
 * then initViews, then onDelayedLoad about 500 ms later on the Handler's thread. All three hooks
 * are empty by default, so subclasses override only what they need.
 */
package com.brilalix.life.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws unless the host activity extends BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
        initViews(view);

        // The no-argument Handler uses the calling thread's looper, here the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onDelayedLoad();
            }
        }, 500L);
    }

    protected void initData() {
    }

    protected void initViews(View view) {
    }

    protected void onDelayedLoad() {
    }
}
