/*
 * Uploads local images as multipart POSTs and reports each result to a Handler. uploadImages
 * resolves each entry's file, records its path and starts one asynchronous upload per file found.
 * uploadFile builds the form body and request, then either fetches certificates first or enqueues
 * at once, depending on AppConstants and the pin setting. enqueueUpload's OkHttp callback fills
 * that same UpLoadImgFid with error code, file id and format and posts it to the handler, so
 * results arrive in completion order, not list order.
 */
package com.brilalix.life.http;

import android.os.Handler;
import android.os.Message;

import com.brilalix.life.BuildInfo;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.bean.upload.UpLoadImgFid;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.Logger;
import com.brilalix.life.utils.image.FileDigest;
import com.nortato.NortaTo;
import com.nortato.CertManager;
import com.nortato.OkHttpUtils;
import com.nortato.base.CertPinType;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 根据图片 fileId 上传图片地址
 */
public class ImageUploader {

    /**
     * Entries whose file cannot be found are skipped and never produce a handler message, so the
     * handler may receive fewer results than entries.
     */
    public static void uploadImages(MainActivity activity, Handler handler, List<UpLoadImgFid> fids) {
        for (UpLoadImgFid fid : fids) {
            File file = LifeHelper.getUploadImageFile(fid.getAppFid());
            if (file == null) {
                continue;
            }
            fid.setFilePath(file.getAbsolutePath());
            uploadFile(activity, handler, fid, file);
        }

    }

    /**
     * Posts an entry whose fid is "test" with the same message code as a real result, without any
     * network call.
     */
    public static void sendTestMessage(Handler handler) {
        UpLoadImgFid fid = new UpLoadImgFid();
        fid.setFid("test");
        Message.obtain(handler, 10, fid).sendToTarget();
    }

    private static void uploadFile(final MainActivity activity, final Handler handler, final UpLoadImgFid fid, File imgFile) {
        final String fileName = imgFile.getName();
        String imageFormat = FileDigest.getImageFormat(imgFile);
        // The upload URL is read from the URL config under key "01".
        String uploadImageUrl = activity.getLifeApplication().getImageUploadMap().get("01");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Token", fid.getVssToken());
        // endsWith is case-sensitive: a name ending in "png" gets image/png, while "a.PNG" or any
        // other name is sent as image/jpg.
        if (fileName.endsWith("png")) {
            builder.addFormDataPart("File", fileName, RequestBody.create(MediaType.parse("image/png"), imgFile));
        } else {
            builder.addFormDataPart("File", fileName, RequestBody.create(MediaType.parse("image/jpg"), imgFile));
        }
        final MultipartBody body = builder.build();
        final Request request = new Request.Builder()
                .url(uploadImageUrl)
                .post(body)
                .build();
        // With ENABLE_ASYNC_LOAD off, the shared OkHttpUtils client and the certificate step are
        // both bypassed in favour of a fresh client from createDefaultClient.
        if (AppConstants.ENABLE_ASYNC_LOAD) {

            final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            CertPinType certPinType = NortaTo.getInstance().getCertPinType();
            CertPinType trustAllCerts = CertPinType.TrustAllCerts;
            // https 且未设为信任全部证书时，先下载证书再上传；其余直接上传
            String pinTypeValue = certPinType != null ? certPinType.getValue() : null;
            // Certificates are downloaded unless the pin type is TrustAllCerts or the URL passes
            // isUrlStartsWithHTTP; a null pin type does not count as TrustAllCerts.
            if (!trustAllCerts.getValue().equals(pinTypeValue) && !BOCLFUtils.isUrlStartsWithHTTP(uploadImageUrl)) {
                CertManager.setAppContext(activity);
                CertManager.downloadCertsForUrl(uploadImageUrl, new CertManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The upload is enqueued only after certificates arrive; every failure
                        // callback below reports a certificate error to the web view instead, and
                        // no result message is posted for this entry.
                        enqueueUpload(client, request, fileName, fid, imageFormat, handler);
                    }

                    @Override
                    public void onError(Exception e) {
                        activity.getCustomWebView().onCertificateError();
                    }

                    @Override
                    public void onSslFailure() {
                        onError(new Exception("Certificate pinning error occurred during the verification of dynamic certificate"));
                    }

                    @Override
                    public void onDataNotReceived() {
                        activity.getCustomWebView().onCertificateError();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        activity.getCustomWebView().onCertificateError();
                    }
                });
            } else {
                BOCLFLogUtil.d("OkHttpUtils", "http url.so you don't need to download certs");
                enqueueUpload(client, request, fileName, fid, imageFormat, handler);
            }


        } else {

            OkHttpClient client = createDefaultClient();
            enqueueUpload(client, request, fileName, fid, imageFormat, handler);
        }
    }

    private static void enqueueUpload(OkHttpClient client, Request request, final String fileName, final UpLoadImgFid fid, final String imageFormat, final Handler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if ((e instanceof SSLHandshakeException) || (e instanceof SSLPeerUnverifiedException)) {
                    Logger.error("SSLHandshakeException OR SSLPeerUnverifiedException");
                    // SSL failures post a separate message code carrying no entry, unlike the
                    // result message that carries the UpLoadImgFid.
                    Message.obtain(handler, 274, null).sendToTarget();

                } else {
                    // Other I/O failures still post the entry: in sit and uat builds it gets the
                    // file name as fid, code "00" and the format as detected; in all other builds
                    // it gets an empty fid and code "99".
                    switch (BuildInfo.ENV_NAME) {
                        case "sit":
                        case "uat":
                            // 返回模拟数据
                            fid.setFid(fileName);
                            fid.setErrorCode("00");
                            fid.setImageFormat(imageFormat);
                            break;
                        default:
                            fid.setFid("");
                            fid.setErrorCode("99");
                            break;
                    }
                    Message.obtain(handler, 10, fid).sendToTarget();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status, a missing body or a short answer all end with an empty fid and
                // code "99"; only a parsed answer stores the format, uppercased, unlike the
                // sit/uat failure path.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String resStr = response.body().string();
                        // Expects pipe-separated fields inside <body>…</body>; field 1 is the
                        // error code and field 4 the file id, e.g. "a|00|b|c|F1" gives "00" and
                        // "F1". An answer without them is a failed upload.
                        String[] body = resStr.split("<body>", -1);
                        String[] results = body.length > 1 ? body[1].split("</body>", -1)[0].split("\\|") : new String[0];
                        if (results.length > 4) {
                            fid.setErrorCode(results[1]);
                            fid.setFid(results[4]);
                            fid.setImageFormat(imageFormat.toUpperCase());
                        } else {
                            fid.setFid("");
                            fid.setErrorCode("99");
                        }
                    } else {
                        fid.setFid("");
                        fid.setErrorCode("99");
                    }
                } else {
                    fid.setFid("");
                    fid.setErrorCode("99");
                }
                // One result message is posted per response, whichever branch was taken.
                Message.obtain(handler, 10, fid).sendToTarget();

            }
        });
    }

    public static OkHttpClient createDefaultClient() {
        // 使用系统默认的证书与主机名校验
        return new OkHttpClient.Builder().build();
    }
}
