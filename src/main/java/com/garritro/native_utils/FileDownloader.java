/*
 * Fetches one URL into a file and reports exactly one outcome through DownloadCallback: failure
 * for any exception, a non-200 status included, or else completion with the destination path.
 */
package com.garritro.native_utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import f.i.a.a.ApiClient;

public class FileDownloader {
    public interface DownloadCallback {
        void onDownloadComplete(String result);

        void onDownloadFailed(Exception exception);
    }

    /**
     * Downloads on the calling thread (BundleDiffService's worker) and then calls back with the
     * written path. The URL goes through the app's API setting (ApiClient.apiUrl).
     */
    public static void downloadFile(String fileURL, String destinationPath, DownloadCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) ApiClient.apiUrl(fileURL).openConnection();
            int status = connection.getResponseCode();
            // Any other status, such as 204 or 404, fails before any file or directory is created.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + fileURL);
            }
            File destination = new File(destinationPath);
            // A destination with no parent directory makes getParentFile return null, and the
            // resulting exception is reported as a failure.
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                FileUtils.copy(in, out);
            }
        } catch (Exception e) {
            callback.onDownloadFailed(e);
            return;
        }
        // Called outside the try, so an exception thrown by onDownloadComplete is not reported as
        // a failed download.
        callback.onDownloadComplete(destinationPath);
    }
}
