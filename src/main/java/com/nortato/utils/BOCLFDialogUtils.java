/*
 * Builds and shows modal AlertDialogs from one shared instance in three forms: native dialogs with
 * one or two buttons, dialogs inflated from a caller-supplied layout, and dialogs wrapping a
 * WebView. The custom-layout methods read layout and view ids stored earlier by
 * setCustomDialogView. The WebView methods read a style id and HTML locations stored by setStyleId
 * and setLocalHtml, so those setters must run before the matching show call. Because getInstance
 * hands every caller the same object, these settings are shared by all callers. Each show method
 * returns the dialog already shown and not cancelable.
 */
package com.nortato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 该工具类通过构造充当一个Dialog审核主窗口的角色，使得Dialog的创建更加便捷，更具通用性和易维护性.
 * 使用单例模式保证创建的实例的唯一性
 */

public class BOCLFDialogUtils {

    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static BOCLFDialogUtils instance = null;
    /**
     * Layout inflated by both custom-layout dialogs; it must contain the message view and both
     * buttons named by the ids below.
     */
    private int layoutId;
    private int messageViewId;
    private int positiveButtonId;
    private int negativeButtonId;
    private boolean customDialog = false;
    private String localHtml;
    private int styleId;
    /**
     * HTML location used by the two-button WebView dialog; localHtml serves the one-button dialog.
     */
    private String localHtmlPath;

    public boolean isCustomDialog() {
        return customDialog;
    }

    public void setCustomDialog(boolean customDialog) {
        this.customDialog = customDialog;
    }

    public static BOCLFDialogUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BOCLFDialogUtils.class) {
                if (instance == null) {
                    instance = new BOCLFDialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the layout and view ids read by showMainDialogWithOne and showMainDialogWithTwo; call
     * it before either of them, since until then these fields hold 0.
     */
    public void setCustomDialogView(Context context, boolean customDialog, int layoutId, int messageViewId, int positiveViewId, int negativeViewId) {
        this.layoutId = layoutId;
        this.customDialog = customDialog;
        this.messageViewId = messageViewId;
        this.negativeButtonId = negativeViewId;
        this.positiveButtonId = positiveViewId;
    }

    /**
     * 使用原生的Dialog,构造出只有一个button的Dialog
     *
     * @param context
     * @param msg
     * @return
     */
    public AlertDialog showWithOneBtn(Context context, String title, String msg, String confirmBtnContent, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirmBtnContent, listener).create();
        // Neither a touch outside nor the back key dismisses it, so the single button is the only
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // getButton is read after show because the dialog creates its buttons when it is first
        // shown; turning off all-caps keeps the label exactly as given.
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setAllCaps(false);
        return dialog;
    }

    /**
     * Build a native Dialog with two buttons
     */
    public AlertDialog showWithTwoBtn(Context context, String title, String msg, String confirmBtnContent, String cancelBtnContent, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(confirmBtnContent, listenerPositive);
        builder.setNegativeButton(cancelBtnContent, listenerNegative);
        builder.setTitle(title);
        // Blocks the back key, and also outside touches, because outside-touch cancelling applies
        // only to a cancelable dialog.
        builder.setCancelable(false);
        // builder.show() creates and shows the dialog in one step, so its buttons exist for the
        // lines below.
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        return dialog;
    }

    /**
     * Display customized dialog with two buttons
     *
     * @param activity
     */
    public AlertDialog showMainDialogWithTwo(final Context activity, String title, String content, String positive, String negative, final OnClickListener posiClickListener, final OnClickListener negaClickListener) {
        // The dialog is created empty first so the click handlers below can capture it and close
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .create();

        // The casts require an AppCompatTextView for the message and AppCompatButtons for both
        // buttons in the stored layout; a wrong or missing id fails here or at the first setText.
        View view = View.inflate(activity, layoutId, null);
        AppCompatTextView tv_main_dialog_two_msg = (AppCompatTextView) view.findViewById(messageViewId);
        AppCompatButton btn_main_dialog_two_negative = (AppCompatButton) view.findViewById(negativeButtonId);
        AppCompatButton btn_main_dialog_two_positive = (AppCompatButton) view.findViewById(positiveButtonId);

        tv_main_dialog_two_msg.setText(content);
        btn_main_dialog_two_positive.setText(positive);
        btn_main_dialog_two_negative.setText(negative);


        btn_main_dialog_two_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog first, then runs the callback if one was given; a null
                // listener only closes it.
                dialog.cancel();
                if (posiClickListener != null) {
                    posiClickListener.onClick();
                }


            }
        });

        btn_main_dialog_two_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (negaClickListener != null) {
                    negaClickListener.onClick();
                }
            }
        });

        // The inflated view is attached before show so it replaces the default content; with
        // setCancelable(false) only the buttons can close the dialog.
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * No-argument click callback used by the custom-layout dialogs and passed on to BOCLFWebView
     * by the WebView dialogs.
     */
    public interface OnClickListener {
        public void onClick();
    }

    /**
     * Display customized dialog with only one button
     *
     * @param activity
     * @param title
     */
    public AlertDialog showMainDialogWithOne(final Context activity, String title, String content, String btn, final OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .create();

        // Reuses the layout and ids set by setCustomDialogView; the negative button is looked up
        // only so it can be hidden.
        View view = View.inflate(activity, layoutId, null);
        AppCompatTextView tv_main_dialog_two_msg = (AppCompatTextView) view.findViewById(messageViewId);
        AppCompatButton btn_main_dialog_two_negative = (AppCompatButton) view.findViewById(negativeButtonId);
        AppCompatButton btn_main_dialog_one_positive = (AppCompatButton) view.findViewById(positiveButtonId);

        tv_main_dialog_two_msg.setText(content);
        btn_main_dialog_one_positive.setText(btn);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        btn_main_dialog_two_negative.setVisibility(View.GONE);

        btn_main_dialog_one_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onClick();
                }

            }
        });


        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * showDialogOneBtnWithWebView loads localHtml, and showDialogTwoBtnWithWebView loads
     * localHtmlPath.
     */
    public void setLocalHtml(String localHtml, String localHtmlPath) {
        this.localHtml = localHtml;
        this.localHtmlPath = localHtmlPath;
    }

    public AlertDialog showDialogOneBtnWithWebView(Context context, String content, String btnText, final OnClickListener confirmButton) {
        // styleId comes from setStyleId and is passed as the dialog theme.
        AlertDialog dialog = new AlertDialog.Builder(context, styleId).create();
        WebView webView = new WebView(context);
        int screenWidth = screenWidth(context);
        // The WebView gets the full screen width and the screen height less 72 pixels; on a
        // 1080x1920 screen that is 1080 by 1848.
        int screenHeight = screenHeight(context) - 72;

        // A MATCH_PARENT LinearLayout wraps the fixed-size WebView and becomes the dialog's view.
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearParams);

        // 定义webView的参数
        LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
                screenWidth,
                screenHeight);
        webView.setLayoutParams(wlp);
        linearLayout.addView(webView);
        // BOCLFWebView is set up with init and config before loading, and it is handed the dialog,
        // content, button text and callback along with localHtml.
        BOCLFWebView boclfWebView = new BOCLFWebView(webView);
        boclfWebView.init().config();
        boclfWebView.loadUrlWithOneBtn(dialog, localHtml, content, btnText, confirmButton);
        dialog.setView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public AlertDialog showDialogTwoBtnWithWebView(Context context, String content, String leftText, String rightText,
                                                   final OnClickListener rightListener, final OnClickListener leftListener) {
        AlertDialog dialog = new AlertDialog.Builder(context, styleId).create();
        WebView webView = new WebView(context);
        int screenWidth = screenWidth(context);
        int screenHeight = screenHeight(context) - 72;

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearParams);
        LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
                screenWidth,
                screenHeight);
        webView.setLayoutParams(wlp);
        linearLayout.addView(webView);

        BOCLFWebView boclfWebView = new BOCLFWebView(webView);
        boclfWebView.init().config();
        // This uses localHtmlPath rather than localHtml. The listeners are passed in left-then-right
        // order, while this method receives them in right-then-left order.
        boclfWebView.loadUrlWithTwoBtn(dialog, localHtmlPath, content, leftText, rightText, leftListener, rightListener);
        dialog.setView(linearLayout);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public int screenWidth(Context context) {
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException here; the result is the default display's width in pixels.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Has the same Activity requirement and returns the default display's height in pixels, which
     * both WebView dialogs reduce by 72.
     */
    public int screenHeight(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
