/*
 * Builds ACTION_VIEW and ACTION_SEND intents and starts them from the caller's context. shareText
 * walks the activities that accept plain text and falls back to the store page; launch wraps
 * openMap so that a missing store ends in a toast and not an exception.
 */
package com.brilalix.life.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brilalix.boclife.R;

import java.util.Arrays;

/**
 * Opens other apps: the store page of a package, or an app that receives shared text.
 */
public class MapLauncher {

    private static MapLauncher instance;

    /**
     * The instance holds no state, so every caller shares the same object.
     */
    public static MapLauncher getInstance() {
        if (instance == null) {
            synchronized (MapLauncher.class) {
                if (instance == null) {
                    instance = new MapLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the store page of the package, or tells the user that no store is installed.
     */
    public void launch(Context context, String packageName) {
        try {
            openMap(context, packageName);
        } catch (ActivityNotFoundException e) {
            // Only a missing store is caught; the toast text comes from
            // R.string.not_find_app_store.
            MessageToaster.showMessage(context, context.getString(R.string.not_find_app_store));
        }
    }

    /**
     * Opens the store page of the package; throws ActivityNotFoundException when no store app is
     * installed.
     */
    public void openMap(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Sends the text to the first installed app that takes plain text and whose label is one of
     * labels or whose package is packageName; with none, opens that package's store page.
     */
    public void shareText(Context context, String[] labels, String packageName, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        PackageManager pm = context.getPackageManager();
        // Candidates come in the order the package manager returns them, and the first match wins.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // packageName must not be null, since equals is called on it; a label match compares
            // the display label as text.
            if (packageName.equals(info.activityInfo.packageName)
                    || Arrays.asList(labels).contains(String.valueOf(info.loadLabel(pm)))) {
                // Setting the class makes the intent explicit, so it goes straight to that
                // activity without a chooser.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                context.startActivity(intent);
                return;
            }
        }
        // With no match, this falls back to launch, which shows the store page or the no-store
        // toast.
        launch(context, packageName);
    }
}
