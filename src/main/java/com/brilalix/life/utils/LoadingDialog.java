/*
 * An untitled Dialog whose only content is an indeterminate ProgressBar, set up entirely in the
 * constructor, so callers only call show() and dismiss().
 */
package com.brilalix.life.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown over the screen while a page loads; back and outside taps do not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
