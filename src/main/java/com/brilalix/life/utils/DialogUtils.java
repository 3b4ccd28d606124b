/*
 * Wraps AlertDialog.Builder so that buttons take the app's View.OnClickListener instead of the
 * dialog listener type; every overload ends in create(), and the two-button overloads share one
 * builder path.
 */
package com.brilalix.life.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Builds the app's one- and two-button message dialogs on the standard positive/negative buttons.
 * The dialog is returned unshown: callers keep it, call show() and cancel it from the listeners.
 */
public class DialogUtils {

    /**
     * Builds a one-button dialog whose message comes from a resource id; a button tap closes the
     * dialog as standard AlertDialog buttons do, and the listener gets the button.
     */
    public static AlertDialog createDialog(Context context, int messageId, int buttonId, View.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(buttonId, forward(listener))
                .create();
    }

    public static AlertDialog createDialog(Context context, int messageId, int positiveId, int negativeId,
                                           View.OnClickListener positive, View.OnClickListener negative) {
        // Resolves the message resource to text and defers to the String overload, so both
        // overloads build the same dialog.
        return createDialog(context, context.getString(messageId), positiveId, negativeId, positive, negative);
    }

    public static AlertDialog createDialog(Context context, String message, int positiveId, int negativeId,
                                           View.OnClickListener positive, View.OnClickListener negative) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveId, forward(positive))
                .setNegativeButton(negativeId, forward(negative))
                .create();
    }

    /**
     * Hands a button tap to the caller's listener with the tapped button as its view.
     */
    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        // which is the tapped button's constant (BUTTON_POSITIVE or BUTTON_NEGATIVE), and
        // getButton maps it back to its view; the cast holds because every dialog here comes from
        // AlertDialog.Builder, and the listener must not be null because it is called without a
        // check.
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
