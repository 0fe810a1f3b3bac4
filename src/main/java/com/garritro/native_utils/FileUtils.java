package com.garritro.native_utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Files of the bundle diff, all in the app's cache directory.
 */
public class FileUtils {
    private static final String TAG = "DEBUG|FileUtils";

    /**
     * A missing file is not an error. Only a failed delete of an existing file is logged.
     */
    public static void deleteFileWithFilePath(String filePath, Context context) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "Could not delete " + filePath);
        }
    }

    /**
     * An existing file is left as it is.
     */
    public static void createFileIfNotExists(Context context, String fileName) {
        try {
            new File(context.getCacheDir(), fileName).createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Could not create " + fileName + " - " + e.getMessage());
        }
    }

    /**
     * The path of fileName in the cache directory. A packaged asset of that name (the base bundle)
     * is copied there first, each time, since bspatch needs a file and an app update changes it.
     */
    public static String getFilePath(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getAssets().open(fileName); OutputStream out = new FileOutputStream(file)) {
            // Overwrites any earlier copy, so the cached base bundle always follows the packaged
            // one.
            copy(in, out);
        } catch (IOException e) {
            // Not an asset: the file is written here by others (e.g. the downloaded patch).
        }
        // The path is returned even when neither the asset nor a file exists there.
        return file.getPath();
    }

    /** Lower-case hex SHA-256 of the file, or null if it cannot be read. */
    public static String calculateSHA256(String filePath, Context context) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // Reads until end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, so a 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "Could not hash " + filePath + " - " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false when the rename fails. Nothing is copied in that case.
     */
    public static boolean moveFile(String fromPath, String toPath, Context context) {
        return new File(fromPath).renameTo(new File(toPath));
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
