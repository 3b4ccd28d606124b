/*
 * Shows a short toast with the given text, keeping the most recently created Toast in a static
 * field.
 */
package com.nortato.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * toast工具
 */

public class BOCLFToastUtils {
    private static Toast toast;

    public static void showDefaultToast(Context context, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
