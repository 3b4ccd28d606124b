/*
 * Checks permissions with ContextCompat, asks for them through ActivityCompat and sorts the
 * system's answer into granted and denied lists. A request goes straight to the system dialog
 * unless a rationale is due; in that case this class first shows its own dialog and keeps it in
 * permissionDialog until a button is tapped. The activity must pass onRequestPermissionsResult on
 * to handleRequestResult for the answer to reach the callback.
 */
package com.brilalix.life.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.brilalix.boclife.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: check, request (with a rationale when the system asks for one) and the
 * result, which reaches the PermissionCallback.
 */
public class PermissionHelper {

    /**
     * The permission dialog on screen, shared with callers that show their own.
     */
    public static AlertDialog permissionDialog;

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * true for an empty array; stops at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When the system wants a rationale it is shown first; declining it reports
     * all perms as denied to the activity, if it is a PermissionCallback.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String[] perms) {
        // One permission that needs a rationale is enough to show it for the whole set; |= still
        // queries every permission.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            // With no rationale due, the result arrives later in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        permissionDialog = new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the system request, so permissionDialog no longer refers
                        // to a dialog that has closed.
                        permissionDialog = null;
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog = null;
                        // An activity that is not a PermissionCallback hears nothing about the
                        // decline.
                        if (activity instanceof PermissionCallback) {
                            ((PermissionCallback) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .create();
        permissionDialog.show();
    }

    /**
     * Splits the result: granted permissions go to onPermissionsGranted, denied ones to
     * onPermissionsDenied; an empty list is not reported.
     */
    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays of the same length, and empty arrays
        // report nothing; for example, CAMERA granted plus STORAGE denied gives one call to each
        // method.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            // Granted permissions are reported before denied ones, so a callback that gets both
            // sees the granted list first.
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
