/*
 * Abstract listener for a version check that returns a VersionResp. Subclasses must implement
 * onError and onResponse, while the certificate and network hooks and their after-dialog hooks are
 * empty by default. The three dialog flags start false and are stored and read back here without
 * being acted on.
 */
package com.nortato.callback;

import com.nortato.http.response.VersionResp;

import okhttp3.Request;

public abstract class VersionCheckCallback {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(VersionResp response);

    //default behavior when cert not exist
    public void onCertNonExist() {
    }

    //default behavior when cert match fail
    public void onCertMatchFail(Exception e) {
    }

    //default behavior when non connect net
    public void onNonConnectNet(Exception e) {
    }

    //after click dialog
    public void onCertNonExistAfterClickDialog() {
    }

    public void onCertMatchFailAfterClickDialog() {
    }

    public void onNonConnectNetAfterDialog() {

    }

    private boolean certMatchFailDialog = false;
    private boolean certNonExistDialog = false;
    private boolean nonConnectNetDialog = false;

    /**
     * Argument order is mismatch, missing, no network; swapping two arguments silently swaps which
     * case shows a dialog.
     */
    public void setShowDialog(boolean certMatchFailDialog, boolean certNonExistDialog, boolean nonConnectNetDialog) {
        this.certMatchFailDialog = certMatchFailDialog;
        this.certNonExistDialog = certNonExistDialog;
        this.nonConnectNetDialog = nonConnectNetDialog;
    }


    public boolean isCertMatchFailDialog() {
        return certMatchFailDialog;
    }

    public boolean isCertNonExistDialog() {
        return certNonExistDialog;
    }

    public boolean isNonConnectNetDialog() {
        return nonConnectNetDialog;
    }
}
