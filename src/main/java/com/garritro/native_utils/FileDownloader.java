package com.garritro.native_utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public interface DownloadCallback {
        void onDownloadComplete(String result);

        void onDownloadFailed(Exception exception);
    }

    /**
     * Downloads on the calling thread (BundleDiffService's worker) and then calls back with the
     * written path. The system property garritro.api.base, where set, replaces
     * https://api.example in the URL (this machine's local back end).
     */
    public static void downloadFile(String fileURL, String destinationPath, DownloadCallback callback) {
        try {
            String base = System.getProperty("garritro.api.base");
            URL url = new URL(base == null ? fileURL : fileURL.replace("https://api.example", base));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + fileURL);
            }
            File destination = new File(destinationPath);
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                FileUtils.copy(in, out);
            }
        } catch (Exception e) {
            callback.onDownloadFailed(e);
            return;
        }
        callback.onDownloadComplete(destinationPath);
    }
}
