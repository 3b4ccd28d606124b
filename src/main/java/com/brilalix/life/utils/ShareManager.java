/*
 * Builds a plain-text ACTION_SEND intent, wraps it in a system chooser and starts it for a result.
 * The activity has to forward its onActivityResult here for the result to be seen, and the request
 * code below is what marks it as a share.
 */
package com.brilalix.life.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text or a link through the system's share chooser.
 */
public class ShareManager {

    /**
     * Passed to startActivityForResult; onActivityResult compares against it to pick out the
     * chooser's return.
     */
    private static final int REQUEST_SHARE = 0x5348;
    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * type is the share config's type ("2": content is a link, otherwise a text); links and texts
     * are both sent as the shared text, with title as subject and chooser title.
     */
    public void share(Activity activity, String title, String type, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser makes the system show the app list every time, with title as its heading.
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
    }

    /**
     * The chooser returns here; other request codes are not ours and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            // Only logs the outcome; nothing else reacts to it.
            Logger.debug(resultCode == Activity.RESULT_OK ? "share sent" : "share closed");
        }
    }
}
