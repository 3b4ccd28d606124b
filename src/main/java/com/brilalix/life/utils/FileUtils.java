/*
 * Reads and writes UTF-8 text in the app's private storage through one shared readStream, which
 * loads a whole stream into memory and always closes it. The readers only differ in where they
 * open the stream and turn every IOException into null; writes log failures instead of reporting
 * them. The share-config writer serialises with fastjson under the file name that BaseApplication
 * supplies.
 */
package com.brilalix.life.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.base.BaseApplication;
import com.brilalix.life.bean.share.ShareResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files of the app: its own files directory, its assets and its cache directory. The read
 * methods return null when the file is missing or unreadable.
 */
public class FileUtils {

    public static String readFile(Context context, String fileName) {
        try {
            // A missing file makes openFileInput throw FileNotFoundException, which is an
            // IOException and so becomes null here.
            return readStream(context.openFileInput(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces any earlier content of the file, and try-with-resources closes the
        // stream even when the write fails.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // Encoded as UTF-8 to match the decoding in readStream; content must not be null.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no sign that the write did not happen.
            Logger.error(e.getMessage());
        }
    }

    public static String readAssetFile(Context context, String fileName) {
        try {
            // Assets are read-only files packed with the app, and open throws IOException when the
            // name is not among them.
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readCacheFile(Context context, String fileName) {
        try {
            // Reads from getCacheDir(), which the system may clear, so a null result here is an
            // ordinary case.
            return readStream(new FileInputStream(new File(context.getCacheDir(), fileName)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Share texts downloaded by FileDownloadCallback into the files directory.
     */
    public static String readTextFile(Context context, String fileName) {
        return readFile(context, fileName);
    }

    /**
     * Saves the share config under the application's share file name, where BaseApplication reads it.
     */
    public static void writeShareResponse(Context context, ShareResponse shareResponse) {
        // The cast requires the application class to be a BaseApplication; any other class throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        // Goes through writeFile, so the JSON lands in the files directory as UTF-8 and replaces
        // the earlier config.
        writeFile(context, application.getShareFileName(), JSON.toJSONString(shareResponse));
    }

    public static boolean deleteFile(String path) {
        // false when the file is missing or could not be removed; a directory is removed only when
        // it is empty.
        return new File(path).delete();
    }

    /**
     * Size in bytes, 0 when the file does not exist.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks: a 10000-byte file takes reads of 4096, 4096 and 1808
            // bytes, then -1 ends the loop.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream on every path, read errors included, so no caller needs to close
            // it.
            in.close();
        }
    }
}
