/*
 * Turns images into base64 strings with Android's Base64 in NO_WRAP mode, either by re-encoding a
 * Bitmap or by reading a file's raw bytes. Format detection reads only the first four bytes and
 * falls back to the file name. Read errors are logged and give "" or a name-based format rather
 * than an exception.
 */
package com.brilalix.life.utils.image;

import android.graphics.Bitmap;
import android.util.Base64;

import com.brilalix.life.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 digests of images, as the H5 pages receive them (imgBase64), and image format detection.
 */
public class FileDigest {

    /**
     * The format from the file's first bytes (jpg, png, gif, tif); other files give their extension
     * in lower case.
     */
    public static String getImageFormat(File file) {
        // head stays zero-filled when the file cannot be opened or is shorter than four bytes, so
        // no signature matches and the extension decides.
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A single read may return fewer than four bytes; any unread bytes stay 0.
            in.read(head);
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        // & 0xFF turns the signed byte into 0 to 255 before comparing, since (byte) 0xFF is -1.
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) return "jpg";
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return "png";
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') return "gif";
        // "II" and "MM" mark the two byte orders of TIFF.
        if ((head[0] == 'I' && head[1] == 'I') || (head[0] == 'M' && head[1] == 'M')) return "tif";
        String name = file.getName();
        // lastIndexOf gives -1 for a name without '.', so the whole name comes back: "photo" gives
        // "photo", and "a.JPEG" gives "jpeg".
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * The bitmap as base64, PNG for a ".png" path or no path, JPEG otherwise; "" for no bitmap.
     */
    public static String digest(String path, Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; PNG ignores the quality value because it is lossless.
        bitmap.compress(path == null || path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the base64 on one line, with no line breaks inserted, so it can sit inside
        // a JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The file's bytes as base64; "" for no file or a read error.
     */
    public static String digestFile(File file) {
        if (file == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is held in memory before encoding, and base64 grows it by a third:
            // 3000 bytes become 4000 characters.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
            // Bytes read before the error are dropped.
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
