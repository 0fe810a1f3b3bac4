/*
 * Applies a downloaded patch to the app's JavaScript bundle in the background and then tells the
 * app, by a package-scoped broadcast, which bundle file to load. The intent's "result" JSON is
 * parsed in performOnRequestComplete, which calls downloadPatchAndRedirectToMain, whose download
 * callbacks patch, verify by SHA-256 and move the new bundle into the cache directory. A timer
 * started before parsing, and every failure branch, fall back to
 * redirectToPreviousPatchOrDefaultBundle. That method is synchronized and honours only its first
 * call, so the worker, timer and callback threads cannot send more than one redirect.
 */
package com.garritro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.garritro.native_utils.AnalyticsHelper;
import com.garritro.native_utils.FileDownloader;
import com.garritro.native_utils.FileUtils;

import f.i.a.a.StorageClient;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * An IntentService whose work is finished by an asynchronous download callback, so onHandleIntent
 * can return before the redirect is sent.
 */
public class BundleDiffService extends IntentService {
    private final static String TAG = "DEBUG|BundleDiffService";
    /**
     * Application context, assigned in onCreate; every path and broadcast below depends on it
     * being set first.
     */
    Context context;

    /**
     * Milliseconds the timer waits before forcing a fallback redirect.
     */
    private final int TIMEOUT_DELAY = 5000;
    private Thread timerThread;
    /**
     * Written from the worker, timer and download callback threads; the synchronized redirect
     * checks and sets it as one step.
     */
    private boolean redirectExecuted = false;
    /**
     * Set only by onDestroy; the timer checks it after waking so a destroyed service sends no
     * timeout redirect.
     */
    private boolean timerThreadStopped = false;

    private AnalyticsHelper analyticsHelper;

    private StorageClient storageClient;

    /**
     * Redirect target used only when moving the patched bundle fails, because the latest bundle
     * was already deleted by then.
     */
    static String packagedBundleURL = "assets://index.android.bundle";
    /**
     * Static, but rebuilt in onCreate as "<cacheDir>/latest.index.android.bundle"; it is both
     * where a verified patch is stored and the default redirect target.
     */
    static String latestBundleURL = "";

    /**
     * Shared Bundle passed to most analytics events here; nothing in this class puts values into
     * it.
     */
    Bundle analyticsBundle = new Bundle();


    /**
     * Wraps the map as a Serializable extra under "args" so the receiver reads a single key for
     * both the label and the redirect actions.
     */
    private void sendBroadcastToActivity(String actionName, HashMap<String, String> result) {
        Intent intent = new Intent();

        intent.setAction(actionName);

        Bundle extras = new Bundle();

        extras.putSerializable("args", result);

        intent.putExtras(extras);

        // Sent to this app's own package only; Splash registers its receiver with the system.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public BundleDiffService() {
        super("BundleDiffService");
    }

    /**
     * Runs on its own thread: sleeps 5000 ms, then, unless the service was destroyed, logs a
     * timeout and redirects to the latest bundle. If the real result arrives first, the
     * synchronized redirect ignores this late call.
     */
    private void startTimer() {
        timerThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt from onDestroy ends the sleep early; the flag check below then
                    // skips the fallback.
                    Thread.sleep(TIMEOUT_DELAY);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!timerThreadStopped) {
                    Log.d(TAG, "Timeout while performing Bundle Diff");

                    analyticsHelper.logEvent("BundleDiff - BundleDiffService - startTimer - Timeout", new Bundle(), new Exception());

                    redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
                }
            }
        });

        timerThread.start();
    }

    /**
     * Paths must match those built in downloadPatchAndRedirectToMain, or leftover temp and patch
     * files stay in the cache.
     */
    public void cleanupTempFiles() {
        Log.d(TAG, "Performing Temp Files Cleanup");

        String rootPath = context.getCacheDir().getPath();

        String tempFileURL = rootPath + File.separator + "temp" + File.separator + "index.android.bundle";
        String patchFileURL = rootPath + File.separator + "patch-android";

        FileUtils.deleteFileWithFilePath(tempFileURL, context);
        FileUtils.deleteFileWithFilePath(patchFileURL, context);
    }

    /**
     * The patch is written to "<cacheDir>/patch-android" and the patched output to
     * "<cacheDir>/temp/index.android.bundle"; the current bundle path comes from
     * FileUtils.getFilePath.
     */
    public void downloadPatchAndRedirectToMain(String packagePathURL, String packageHash, String patchVersion) {
        String rootPath = context.getCacheDir().getPath();

        String patchFileURL = rootPath + File.separator + "patch-android";
        String tempNewFileURL = rootPath + File.separator + "temp" + File.separator + "index.android.bundle";

        String oldFileURL = FileUtils.getFilePath(context, "index.android.bundle");

        // An empty patch URL means nothing to download, so the app is sent straight to the latest
        // bundle.
        if (packagePathURL.isEmpty()) {
            redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
            return;
        }

        FileDownloader.downloadFile(packagePathURL, patchFileURL, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(String result) {
                try {
                    // Given the current bundle, the temp output path and the downloaded patch; a
                    // false return takes the failure branch below.
                    boolean patchedSuccess = BsPatch.workSync(oldFileURL, tempNewFileURL, patchFileURL);

                    if (patchedSuccess) {
                        String sha256CheckSum = FileUtils.calculateSHA256(tempNewFileURL, context);

                        Log.d(TAG, "sha256CheckSum - " + sha256CheckSum + " --- packageHash - " + packageHash);

                        // A missing checksum cannot be compared, so the temp output is discarded
                        // rather than trusted.
                        if (sha256CheckSum == null || sha256CheckSum.isEmpty()) {
                            Log.e(TAG, "Exception - Package Hash is null");

                            FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                            redirectToPreviousPatchOrDefaultBundle(latestBundleURL);

                            return;
                        }

                        // The output must hash exactly to the server's bundleHash; any difference
                        // discards it and keeps the previous bundle.
                        if (!sha256CheckSum.equals(packageHash)) {
                            Log.e(TAG, "Exception - Package Hash did not match");

                            analyticsHelper.logEvent("BundleDiff - BundleDiffService - onDownloadComplete - sha256CheckFailed - Failed", analyticsBundle, new Exception());

                            FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                            redirectToPreviousPatchOrDefaultBundle(latestBundleURL);

                            return;
                        }

                        // The old latest bundle is removed before the move, which is why a failed
                        // move cannot fall back to latestBundleURL.
                        FileUtils.deleteFileWithFilePath(latestBundleURL, context);

                        boolean moveSuccess = FileUtils.moveFile(tempNewFileURL, latestBundleURL, context);

                        if (moveSuccess) {
                            FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                            JSONObject objectToStore = new JSONObject();

                            // Stored as {"value": patchVersion} under the key "patchVersion" only
                            // after the new bundle is in place.
                            objectToStore.put("value", patchVersion);

                            storageClient.put("patchVersion", objectToStore.toString());

                            analyticsHelper.logEvent("BundleDiff - BundleDiffService - onDownloadComplete - Success", analyticsBundle, new Exception());

                            redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
                        } else {
                            Log.e(TAG, "Exception - Failure moving temp bundle into latest bundle");

                            FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                            analyticsHelper.logEvent("BundleDiff - BundleDiffService - moveToTempFile - Failed", analyticsBundle, new Exception());

                            // latestBundleURL may no longer exist after the delete above, so the
                            // packaged asset bundle is used instead.
                            redirectToPreviousPatchOrDefaultBundle(packagedBundleURL);
                        }
                    } else {
                        Log.e(TAG, "Exception - Failure to apply BSPatch reverting to old patch");

                        analyticsHelper.logEvent("BundleDiff - BundleDiffService - BSPatchFailed - Failed", analyticsBundle, new Exception());

                        FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                        redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception - Post downloading patch file - " + e.getMessage());

                    FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                    analyticsHelper.logEvent("BundleDiff - BundleDiffService - onDownloadComplete - Failed", analyticsBundle, e);

                    redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                // Stack traces are printed only in debuggable builds; the message is logged either
                // way.
                if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    exception.printStackTrace();
                }

                Log.e(TAG, "Exception - Download patch file failed - " + exception.getMessage());

                FileUtils.deleteFileWithFilePath(tempNewFileURL, context);

                analyticsHelper.logEvent("BundleDiff - BundleDiffService - onDownloadFailed - Failed", analyticsBundle, exception);

                redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
            }
        });


    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        storageClient = new StorageClient(context);

        analyticsHelper = new AnalyticsHelper(context);

        // Example: with cache dir /data/x/cache this gives
        // /data/x/cache/latest.index.android.bundle.
        latestBundleURL = context.getCacheDir() + File.separator + "latest.index.android.bundle";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must be set before the interrupt so the woken timer sees it and skips its redirect.
        timerThreadStopped = true;

        if (timerThread != null) {
            timerThread.interrupt();
        }

        // Runs on every destroy, removing the temp bundle and patch file whether or not patching
        // finished.
        cleanupTempFiles();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The timer starts before parsing so a slow download or hang still ends in a redirect
            // after 5000 ms.
            startTimer();

            String response = intent.getStringExtra("result");

            performOnRequestComplete(response);
        }
    }

    /**
     * Expects {"success": bool, "data": {...}}; a false success, a missing key or invalid JSON all
     * end in a redirect to the latest bundle.
     */
    public void performOnRequestComplete(String response) {
        if (response != null) {
            Log.d(TAG, response);

            try {
                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.getBoolean("success")) {
                    JSONObject data = jsonResponse.getJSONObject("data");

                    Log.d(TAG, "Get Patch Response data - " + data.toString(4));

                    String packagePathURL = data.getString("patchPathURL");
                    String packageHash = data.getString("bundleHash");
                    String patchVersion = data.getString("patchVersion");
                    // getString throws when a key is absent, so all four fields are required even
                    // though description only feeds the UI label.
                    String description = data.getString("changesDescription");

                    HashMap<String, String> result = new HashMap<String, String>();

                    result.put("label", description);

                    // The label broadcast goes out before the download starts, so the screen can
                    // show the change description during the download.
                    sendBroadcastToActivity("action_update_downloading_ui", result);

                    downloadPatchAndRedirectToMain(packagePathURL, packageHash, patchVersion);
                } else {
                    redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception - Perform onRequestComplete on getPatch failed" + e.getMessage());

                analyticsHelper.logEvent("BundleDiff - BundleDiffService - performOnRequestComplete - Failed", analyticsBundle, e);

                redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
            }
        } else {
            Log.e(TAG, "Exception - Empty Response from getPatch call");

            analyticsHelper.logEvent("BundleDiff - BundleDiffService - performOnRequestComplete - getPatchEmptyResponse - Failed", analyticsBundle, new Exception());

            redirectToPreviousPatchOrDefaultBundle(latestBundleURL);
        }
    }

    /**
     * The first caller wins. For example, if the timer redirects at 5000 ms and the download
     * succeeds later, the file is still moved but this second call only logs.
     */
    public synchronized void redirectToPreviousPatchOrDefaultBundle(String newFileURL) {
        if (!redirectExecuted) {
            redirectExecuted = true;

            HashMap<String, String> result = new HashMap<String, String>();

            result.put("newFileURL", newFileURL);

            Log.d(TAG, "Redirecting to Splash Activity");

            sendBroadcastToActivity("action_redirect_to_main", result);
        } else {
            Log.d(TAG, "Ignoring redirect since it was already done. Next launch should have the updated bundle");
        }
    }
}
