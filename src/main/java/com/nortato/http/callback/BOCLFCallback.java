/*
 * Request callback that turns certificate and network failures into optional one-button dialogs.
 * onError classifies each exception: SSL handshake or peer-verification failures count as a
 * pinning failure and go to onCertMatchFail. Any other error shows the network prompt when that
 * flag is set. Each dialog's confirm button calls an after-click hook that subclasses may
 * override. The singleton BOCLFDialogUtils decides whether the platform dialog or the custom one
 * is used.
 */
package com.nortato.http.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.nortato.okhttp.callback.Callback;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * shows dialogs for certificate and network errors
 */
public class BOCLFCallback<T> extends Callback<T> {

    private Context context;
    /**
     * Starts true and is only ever set to false, so once one SSL failure is seen, every later
     * error on this instance is handled as a pinning failure.
     */
    boolean isCertPinPassed = true;
    /**
     * Stays true unless onError has handled a pinning failure; callers can read it to tell whether
     * the error was left for them.
     */
    public boolean isOtherError = true;

    public BOCLFCallback(Context context) {
        this.context = context;
    }


    //default behavior when cert not exist (show dialog if enabled)
    public void onCertNonExist() {
        //default don't show dialog

        if (certNonExistDialog) {
            // Both branches show the same text; the custom dialog uses its own listener type, so
            // each branch needs its own click handler.
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(context,
                        null, LangString.cert_not_exist, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCertNonExistAfterClickDialog();

                            }
                        });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context,
                        null, LangString.cert_not_exist, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                onCertNonExistAfterClickDialog();
                            }
                        });
            }


        }

    }

    //default behavior when cert match fail (show dialog if enabled)
    public void onCertMatchFail(Exception e) {
        // Shows nothing unless certMatchFailDialog was enabled through setShowDialog; the
        // exception is not used here.
        if (certMatchFailDialog) {
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(context,
                        null, LangString.certs_failed, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCertMatchFailAfterClickDialog();

                            }
                        });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context,
                        null, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                onCertMatchFailAfterClickDialog();
                            }
                        });
            }

        }
    }

    // after click dialog, do nothing by default
    public void onCertNonExistAfterClickDialog() {

    }

    /**
     * Hooks run only from a dialog's confirm button, so they never fire while the matching flag is
     * false.
     */
    public void onCertMatchFailAfterClickDialog() {

    }

    public void onNonConnectNetAfterDialog() {

    }

    //default behavior when non connect net (show dialog if enabled)
    public void onNonConnectNet(Exception e) {
        // onError does not call this method; it builds its own network dialog, so overriding this
        // method does not change error handling.
        if (nonConnectNetDialog) {
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(context,
                        null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNonConnectNetAfterDialog();
                            }
                        });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context,
                        null, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                onNonConnectNetAfterDialog();
                            }
                        });
            }
        }

    }

    /**
     * All false by default, so no dialog appears until setShowDialog enables it.
     */
    private boolean certMatchFailDialog = false;
    private boolean certNonExistDialog = false;
    private boolean nonConnectNetDialog = false;

    public void setShowDialog(boolean certMatchFailDialog, boolean certNonExistDialog, boolean nonConnectNetDialog) {
        this.certMatchFailDialog = certMatchFailDialog;
        this.certNonExistDialog = certNonExistDialog;
        this.nonConnectNetDialog = nonConnectNetDialog;
    }


    @Override
    public void onError(Request request, Exception e) {
        // Both SSL exception types are treated alike, for example a pin mismatch raising
        // SSLPeerUnverifiedException.
        if (e instanceof SSLHandshakeException) {
            //certificate match fail
            isCertPinPassed = false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            isCertPinPassed = false;
        }


        //flow to control which dialog show（handle different error）
        //需先处理证书绑定，再处理连接在服务器错误。
        if (!isCertPinPassed) {
            // 证书验证失败
            onCertMatchFail(e);
            // Set after the hook runs, so an override of onCertMatchFail still sees isOtherError
            // as true.
            isOtherError = false;

            // The early return stops a pinning failure from also showing the network prompt.
            return;
        } else if (nonConnectNetDialog) {
            // network error, can't access server
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(context,
                        null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNonConnectNetAfterDialog();
                            }
                        });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(context,
                        null, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                onNonConnectNetAfterDialog();
                            }
                        });
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to use the parsed result.
     */
    @Override
    public void onResponse(T response) {
    }

    @Override
    public T parseNetworkResponse(Response response) throws IOException {
        // Returning null means onResponse receives null unless a subclass overrides parsing, as
        // BOCLFBaseCallback does.
        return null;
    }
}
