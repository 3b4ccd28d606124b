/*
 * Holds the state of one pick between pickImage and onActivityResult: the callback, the page's
 * CameraBean, the target directory, a fresh name and the camera's output Uri. pickImage fills that
 * state and starts the gallery, or a chooser with the camera added. onActivityResult takes the
 * callback and clears it, so each pick finishes once, then resolves the picked file through
 * LifeHelper and reports it. A second pickImage before the first result replaces all of the state.
 */
package com.brilalix.life.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.bean.upload.CameraBean;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.LifeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Picks an image from the gallery or the camera and keeps it under external storage, where
 * LifeHelper.getUploadImageFile finds it by its name (without extension).
 */
public class ImagePicker {

    /**
     * onActivityResult tells results apart by these request codes only.
     */
    private static final int REQUEST_GALLERY = 5;
    private static final int REQUEST_CAMERA = AppConstants.requestCodeCamera;
    private static final int REQUEST_CHOOSER = AppConstants.requestCodeChooser;

    /**
     * Non-null only while a pick is running; results that arrive while it is null are ignored.
     */
    private UploadCallback callback;
    private CameraBean cameraBean;
    private String imageDir;
    private String imageName;
    /**
     * Set only when the camera was offered; LifeHelper uses it to find the photo.
     */
    private Uri cameraUri;

    public interface UploadCallback {
        void onConfig(CameraBean cameraBean);

        /**
         * file is null when nothing was picked.
         */
        void onFinish(File file, String fileName, String appFid, String extraInfo);

        void onError(String errorMsg, String errCode);
    }

    /**
     * json is the page's request (a CameraBean). With withCamera the user chooses between the
     * gallery and the camera, otherwise the gallery opens. A camera photo is written to dir
     * under external storage as NAME.jpg, NAME being a new lower-case id.
     */
    public void pickImage(Activity activity, String json, String dir, boolean withCamera, UploadCallback callback) {
        // An empty json gives a CameraBean with all fields null, and a JSON null literal gives one
        // too through the check below.
        CameraBean bean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, CameraBean.class);
        this.cameraBean = bean != null ? bean : new CameraBean();
        this.callback = callback;
        // dir is appended to the storage root as given, so it needs a leading '/' and, for the
        // "upload/" suffix used later, a trailing '/' as well: dir "/life/img/" gives
        // ROOT/life/img/upload/.
        this.imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
        // A random UUID without dashes, 32 lower-case hex characters, shared by the camera file
        // and the copied gallery file.
        this.imageName = UUID.randomUUID().toString().replace("-", "");
        // onConfig runs before any activity starts, so the caller sees the request first.
        callback.onConfig(cameraBean);

        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            if (withCamera) {
                // The directory must exist before the camera app writes into it; the result of
                // mkdirs, false when it already exists, is ignored.
                new File(imageDir).mkdirs();
                cameraUri = Uri.fromFile(new File(imageDir, imageName + ".jpg"));
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // The chooser lists the gallery apps and adds the camera intent as one more entry.
                Intent chooser = Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                activity.startActivityForResult(chooser, REQUEST_CHOOSER);
            } else {
                cameraUri = null;
                activity.startActivityForResult(gallery, REQUEST_GALLERY);
            }
        } catch (Exception e) {
            // The field is cleared so that any late result for this pick is ignored, while the
            // callback parameter still reports the error with code "99".
            this.callback = null;
            callback.onError(e.getMessage(), "99");
        }
    }

    /**
     * Ends a pick started by pickImage (other results are ignored): a gallery image is copied to
     * dir, or to dir + "upload/" with toUploadDir, as NAME.FORMAT; a camera photo stays where the
     * camera wrote it. Cancelled or unreadable picks finish with a null file.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, boolean toUploadDir) {
        if (callback == null || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CHOOSER)) {
            return;
        }
        UploadCallback callback = this.callback;
        // Cleared before reporting, so the same pick never finishes twice, even when onFinish
        // starts a new pick.
        this.callback = null;
        // From the chooser, a result without a picked Uri comes from the camera.
        if (requestCode == REQUEST_CHOOSER && (data == null || data.getData() == null)) {
            // Mapping to REQUEST_CAMERA makes LifeHelper look for the photo at cameraUri and skips
            // the copy step below.
            requestCode = REQUEST_CAMERA;
        }
        String path = LifeHelper.getActivityResultPath(activity, requestCode, resultCode, data, cameraUri);
        // Covers a cancelled pick, which has no path, and a path that is not an existing file.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.onFinish(null, null, cameraBean.getAppFid(), cameraBean.getExtraInfo());
            return;
        }
        try {
            File file = new File(path);
            if (requestCode != REQUEST_CAMERA) {
                File source = file;
                // Named after imageName with the detected format, so a PNG picked from the gallery
                // becomes NAME.png.
                file = new File(imageDir + (toUploadDir ? "upload/" : ""), imageName + "." + FileDigest.getImageFormat(source));
                // copy creates any missing directories and leaves the source in place.
                copy(source, file);
            }
            callback.onFinish(file, file.getName(), cameraBean.getAppFid(), cameraBean.getExtraInfo());
        } catch (IOException e) {
            // Only copy failures end in onError with "99"; appFid and extraInfo are not passed on
            // in that case.
            callback.onError(e.getMessage(), "99");
        }
    }

    private static void copy(File source, File target) throws IOException {
        // Creates the "upload/" subdirectory when it is missing.
        target.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        // Both streams are closed even on failure, and an existing target is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
