/*
 * Picks the JavaScript bundle the app starts with, then opens MainActivity. onCreate waits for a
 * connection and then calls loadApplication, which builds the storage, header and analytics
 * clients and fetches feature flags. The flag 'app-bundle-diff' leads to one of three paths:
 * cleanup, reuse of the cached patched bundle, or a patch request whose response goes to
 * BundleDiffService. Local broadcasts handled by receiver update the progress label or trigger the
 * redirect. Redirects go through redirectToMain, which holds MainActivity back until five seconds
 * after onCreate.
 */
package com.garritro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garritro.native_utils.AnalyticsHelper;
import com.garritro.native_utils.AppLifecycleObserver;
import com.garritro.native_utils.BundleDiff;
import com.garritro.native_utils.FileUtils;
import com.garritro.services.BsPatch;
import com.garritro.services.BundleDiffService;

import f.i.a.a.ApiClient;
import f.i.a.a.StorageClient;
import f.i.a.c.ApiHeaders;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class Splash extends androidx.appcompat.app.AppCompatActivity {
    static String TAG = "DEBUG|Splash";
    /**
     * Stays empty until loadApplication sets it to the cache-dir path; new File("") never exists,
     * so an early redirect with the empty value ends on the packaged bundle.
     */
    static String latestBundleURL = "";
    /**
     * An asset URL rather than a file path, so redirectToPreviousPatchOrDefaultBundle's fallback
     * branches pass it straight to redirectToMain.
     */
    static String packagedBundleURL = "assets://index.android.bundle";
    static final private long MIN_SPLASH_DURATION = 5000; // 5 seconds minimum
    /**
     * Set in onCreate; every minimum-duration check measures from this moment.
     */
    private long splashStartTime;
    /**
     * One bundle shared by every analytics event, so a key added in one callback, such as
     * "exception" in the patch error handler, rides along on later events too.
     */
    Bundle analyticsBundle = new Bundle();
    static AnalyticsHelper analyticsHelper;
    ApiHeaders apiHeaders;
    StorageClient storageClient;

    /**
     * Registered in onCreate so an activity that started offline can load once a network appears.
     */
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first connection loads the app: the broadcast also comes at registration
            // and on every later network change, once storageClient is set.
            if (isConnectedToInternet() && storageClient == null) {
                // Hides the offline message before loading so it doesn't linger over the progress
                // UI.
                updateInternetUI(false);
                loadApplication(context);
            }
        }
    };

    /**
     * Worked example: 3200 ms after onCreate this gives 5000 - 3200 = 1800; after 7000 ms the
     * difference is -2000 and is clamped to 0.
     */
    private long getRemainingMinimumSplashTime() {
        long remaining = MIN_SPLASH_DURATION - (System.currentTimeMillis() - splashStartTime);
        return remaining > 0 ? remaining : 0;
    }

    private boolean hasMinimumSplashDurationPassed() {
        return getRemainingMinimumSplashTime() == 0;
    }

    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Drops everything up to the first ':' (or nothing if there is none), then compares only the
     * first two dot-separated parts. For "value:1.4.7" against ["1","4","0"], both sides give
     * "1.4", so it returns true. Either side having fewer than two parts, as an empty stored patch
     * version does, gives false.
     */
    private static boolean isSameVersion(String version, String[] currentVersionTokens) {
        String[] patchVersionTokens = version.substring(version.indexOf(":") + 1).split("\\.");
        if (currentVersionTokens.length >= 2 && patchVersionTokens.length >= 2) {
            String currentVersion = currentVersionTokens[0] + "." + currentVersionTokens[1];
            String patchVersion = patchVersionTokens[0] + "." + patchVersionTokens[1];
            return currentVersion.equals(patchVersion);
        } else {
            return false;
        }
    }

    /**
     * The order matters: the path and clients must exist before initializeApplication, since its
     * callbacks use storageClient, apiHeaders and analyticsHelper. Setting storageClient here also
     * stops networkChangeReceiver from loading a second time.
     */
    private void loadApplication(Context context) {
        Splash.latestBundleURL = context.getCacheDir().getPath() + File.separator + "latest.index.android.bundle";
        this.storageClient = new StorageClient(context);
        this.apiHeaders = new ApiHeaders(context);
        Splash.analyticsHelper = new AnalyticsHelper(context);
        this.initializeApplication();
    }

    private void performRedirectToMain(String filePath) {
        Log.d(TAG, "Performing redirect to main with URL - " + filePath);

        try {
            // If setJSBundle fails, MainActivity is still started, with the default bundle.
            BundleDiff.setJSBundle(MainApplication.instanceManager, filePath, getApplicationContext());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception - setJSBundle failed default bundle will be loaded - " + filePath);
            callMainActivityIntent();
            return;
        }
        // Starts building the React context only after the bundle was set, so MainActivity finds
        // it already under way.
        MainApplication.instanceManager.createReactContextInBackground();
        callMainActivityIntent();
    }




    /**
     * Registered in onStart for in-app broadcasts only; its two actions either refresh the
     * progress label or end the splash.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "action_redirect_to_main":
                        // Both actions carry their data as a serialized HashMap<String, String>
                        // under "args"; a broadcast with no extras is ignored and the splash
                        // stays.
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            @SuppressWarnings("unchecked")
                            HashMap<String, String> argsMap = (HashMap<String, String>) bundle.getSerializable("args");
                            if (argsMap != null && argsMap.containsKey("newFileURL")) {
                                String filePath = argsMap.get("newFileURL");
                                // Even a path supplied by the sender still goes through the size
                                // and version checks before use.
                                redirectToPreviousPatchOrDefaultBundle(filePath);
                            } else {
                                redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                            }
                        }
                        break;

                    case "action_update_downloading_ui":
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            @SuppressWarnings("unchecked")
                            HashMap<String, String> argsMap = (HashMap<String, String>) extras.getSerializable("args");
                            if (argsMap != null && argsMap.containsKey("label")) {
                                updateDownloadingUI(argsMap.get("label"));
                            }
                        }
                        break;
                }
            }
        }
    };

    private void updateDownloadingUI(String label) {
        TextView internetTextView = findViewById(R.id.text_view_splash_screen);
        // An empty label keeps the current text, but the progress animation and text view are
        // still shown.
        if(label.length() > 0){
            internetTextView.setText(label);
        }
        findViewById(R.id.lottie_animation_progress).setVisibility(View.VISIBLE);
        internetTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the splash's own extras so MainActivity sees the launch data. Finishing removes the
     * splash from the back stack, and the zero transition avoids an animation between the two
     * screens.
     */
    public void callMainActivityIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void updateInternetUI(boolean visible) {
        TextView internetTextView = findViewById(R.id.text_view_splash_screen);
        if (visible) {
            internetTextView.setText("Check your internet connection!");
            internetTextView.setVisibility(View.VISIBLE);
        } else {
            internetTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing both the cached file and the stored patchVersion means a later performBundleDiff
     * sees no downloaded patch and starts from the packaged bundle.
     */
    public void cleanupLatestBundle() {
        Log.d(TAG, "Performing Bundle Diff Cleanup");
        FileUtils.deleteFileWithFilePath(Splash.latestBundleURL, this.getApplicationContext());
        this.storageClient.delete("patchVersion");
        this.redirectToPreviousPatchOrDefaultBundle(Splash.packagedBundleURL);
    }

    /**
     * Posts an empty JSON body with the app headers. On success, each stored value is wrapped as
     * {"value": ...}, the same shape performBundleDiff expects when it reads patchVersion. Any
     * missing key throws a JSONException, and the catch falls back to the cached bundle. The
     * headers object is reused by performBundleDiff, which edits it in place.
     */
    public void initializeApplication() {
        String FEATURE_FLAGS_API_ENDPOINT = "https://api.example/_featserverv2/main/features";
        JSONObject jsonObject = new JSONObject();

        final JSONObject headers = this.apiHeaders.get();
        ApiClient.post(FEATURE_FLAGS_API_ENDPOINT, jsonObject, headers, new ApiClient.RequestCallback() {
            // Handle the successful API response
            @Override
            public void onRequestComplete(String responseString) {
                try {
                    JSONObject response = new JSONObject(responseString);
                    JSONObject data = response.getJSONObject("data");
                    JSONObject features = data.getJSONObject("features");
                    JSONObject featureFlags = new JSONObject();
                    featureFlags.put("value", features);
                    storageClient.put("featureFlags", featureFlags.toString());

                    String requestContextToken = data.getString("requestContextToken");
                    JSONObject jsonRequestContextToken = new JSONObject();
                    jsonRequestContextToken.put("value", requestContextToken);
                    storageClient.put("requestContextToken", jsonRequestContextToken.toString());

                    // Get the 'app-bundle-diff' feature
                    JSONObject bundleDiff = features.getJSONObject("app-bundle-diff");

                    // Retrieve the defaultValue of the 'app-bundle-diff' feature
                    String bundleDiffDefault = bundleDiff.getString("defaultValue");
                    // The comparison is exact and case-sensitive; any other value is treated as a
                    // target patch version.
                    if(bundleDiffDefault.equals("DISABLED")) {
                        cleanupLatestBundle();
                    } else {
                        performBundleDiff(bundleDiffDefault, headers);
                    }
                } catch (Exception e) {
                    analyticsHelper.logEvent("BundleDiff - FeatureFlagsRequest - onRequestComplete - Failed", analyticsBundle, e);
                    redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                }

            }

            // Handle the error response
            @Override
            public void onRequestError(Exception error) {
                Log.e(TAG, "Exception when fetching feature flags - " + error.getMessage());
                analyticsHelper.logEvent("BundleDiff - FeatureFlagsRequest - onRequestError - Failed", analyticsBundle, error);
                redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
            }
        });
    }


    /**
     * The start time is recorded before any loading, so slow network calls count toward the
     * five-second minimum rather than adding to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashStartTime = System.currentTimeMillis();
        Log.d(TAG, "Splash screen started. Will show for minimum " + MIN_SPLASH_DURATION + "ms");

        // Offline, only the message is shown; loading waits for networkChangeReceiver.
        if (!isConnectedToInternet()) {
            updateInternetUI(true);
        } else {
            loadApplication(getApplicationContext());
        }

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // When both the device and the target SDK are 34 or higher, a receiver export flag is
        // passed; other combinations use the two-argument overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(networkChangeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkChangeReceiver, intentFilter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here, including receiver, which is registered in
        // onStart.
        unregisterReceiver(receiver);
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideStatusBar();
        IntentFilter filter = new IntentFilter();
        String[] actions = {
                "action_update_downloading_ui",
                "action_redirect_to_main"
        };
        for (String action : actions) {
            filter.addAction(action);
        }

        // On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within
        // this app.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Decides from the stored patchVersion (JSON like {"value":"1.4.2"} or empty) and the flag's
     * target version. Example: stored {"value":"1.4.2"} with target "1.4.3" falls through to a
     * patch request. A target ending in ".1" means the packaged bundle is the wanted one: with
     * nothing stored, nothing is fetched; with an older stored patch, the cache is cleaned up.
     */
    public void performBundleDiff(String bundleDiffDefault, JSONObject payloadHeaders) {
        try {
            Log.d(TAG, "Performing Bundle Diff for - " + bundleDiffDefault);
            String downloadedPatchVersion = this.storageClient.get("patchVersion");
            Log.d(TAG, "Downloaded patch version is " + downloadedPatchVersion + " and applicable patch is " + bundleDiffDefault);

            if(downloadedPatchVersion.isEmpty() && bundleDiffDefault.endsWith(".1")) {
                Log.d(TAG, "Skipping bundle diff since the latest bundle is the packaged bundle");
                this.redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                return;
            }

            // Same patch already on disk, so no download is needed.
            if(!downloadedPatchVersion.isEmpty() && new JSONObject(downloadedPatchVersion).getString("value").equals(bundleDiffDefault)) {
                Log.d(TAG, "Skipping bundle diff since the user is already on latest patch");
                this.redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                return;
            }

            if(!downloadedPatchVersion.isEmpty() && bundleDiffDefault.endsWith(".1")) {
                this.cleanupLatestBundle();
                return;
            }

            String PATCH_API_ENDPOINT = BundleDiff.getPatchEndpoint(bundleDiffDefault, "android");
            Log.d(TAG, "Get Patch Endpoint - " + PATCH_API_ENDPOINT);
            JSONObject jsonObject = new JSONObject();

            // Remove x-auth-sessionid from the headers
            payloadHeaders.remove("x-auth-sessionid");

            // Create blank latest.index.android.bundle first.
            FileUtils.createFileIfNotExists(getApplicationContext(), "latest.index.android.bundle");

            ApiClient.post(PATCH_API_ENDPOINT, jsonObject, payloadHeaders, new ApiClient.RequestCallback() {
                // Handle the successful API response
                @Override
                public void onRequestComplete(String responseString) {
                   boolean isAppInForeground = AppLifecycleObserver.isAppInForeground();
                    Log.d(TAG, "App in Foreground - " + isAppInForeground);
                    // The service is started only while the app is in the foreground; otherwise a
                    // failure event with a new, empty Exception is logged and the app proceeds
                    // with what is cached.
                    if(isAppInForeground) {
                        startBundleDiffService(responseString);
                    } else {
                        Log.d(TAG, "App is in background so skipping bundle diff");
                        analyticsHelper.logEvent("BundleDiff - GetPatch - onRequestComplete - Failed", analyticsBundle, new Exception());
                        redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                    }
                }

                // Handle the error response
                @Override
                public void onRequestError(Exception error) {
                    Log.e(TAG, "Exception while fetching patch details " + error.getMessage());
                    analyticsBundle.putString("exception", error.getMessage());
                    analyticsHelper.logEvent("BundleDiff - GetPatch - onRequestError - Failed", analyticsBundle, error);
                    redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
                }
            });
        } catch (Exception error) {
            Log.e(TAG, "Exception - Perform Bundle Diff Failed - " + error.getMessage());
            analyticsHelper.logEvent("BundleDiff - PerformBundleDiff - performBundleDiff - Failed", analyticsBundle, error);
            redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
        }

    }

    /**
     * Calls BsPatch.workSync with the base bundle path, the cached latest bundle path and the
     * "patch-android" file path. On success it redirects through the checks with the latest
     * bundle, and on failure with the packaged one.
     */
    public void performLocalBundleDiff() {
        Context context = getApplicationContext();
        String patchOutputURL = FileUtils.getFilePath(context, "patch-android");
        String baseURL = FileUtils.getFilePath(context, "index.android.bundle");
        boolean patchSuccessful = BsPatch.workSync(baseURL, Splash.latestBundleURL, patchOutputURL);
        if (patchSuccessful) {
            Log.d(TAG, "BSPatch successful");
            redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
        } else {
            Log.e(TAG, "Failure to apply BSPatch");
            redirectToPreviousPatchOrDefaultBundle(Splash.packagedBundleURL);
        }
    }

    /**
     * Example: called 3200 ms after onCreate, it waits 1800 ms more; called after 6000 ms, it
     * redirects at once.
     */
    public void  redirectToMain(String newFileURL) {
        Log.d(TAG, "Redirect file path - " + newFileURL);
        
        if (hasMinimumSplashDurationPassed()) {
            Log.d(TAG, "Splash screen minimum duration already reached. Redirecting immediately.");
            performRedirectToMain(newFileURL);
        }else {
            long remainingTime = getRemainingMinimumSplashTime();
            Log.d(TAG, "Splash screen minimum duration not reached. Waiting " + remainingTime + "ms more.");
            
            // Posting to the main looper runs the delayed redirect on the UI thread, whichever
            // thread called this method.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                performRedirectToMain(newFileURL);
            }, remainingTime);
        }
    }

    /**
     * Uses newFileURL only if the file exists, is non-empty, and the stored patch matches the
     * app's major.minor version; otherwise it falls back to the packaged bundle.
     */
    public void redirectToPreviousPatchOrDefaultBundle(String newFileURL) {
        File latestBundleFile = new File(newFileURL);
        Log.d(TAG, "Redirecting to Main Activity");

        if (latestBundleFile.exists()) {
            // There is a latest patch available
            Log.d(TAG, "Latest patch exists");
            long fileSize = latestBundleFile.length();
            Log.d(TAG, "File Size is " + fileSize);

            try {
                PackageManager manager = this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                String version = info.versionName;
                String downloadedPatch = this.storageClient.get("patchVersion");

                // A versionName such as "1.4.0-beta" becomes "1.4.0", then ["1","4","0"].
                version = version.split("-")[0];
                String[] currentVersionSections = version.split("\\.");
                // Stripping quotes and braces turns a stored {"value":"1.4.7"} into value:1.4.7,
                // the form isSameVersion splits at the colon.
                boolean areVersionsSame = isSameVersion(downloadedPatch.replaceAll("[\"{}]", ""), currentVersionSections);
                if(fileSize == 0 || !areVersionsSame) {
                    if(!areVersionsSame) {
                        Log.e(TAG, "App version and latest bundle version mismatched");
                    }

                    if(fileSize == 0) {
                        Log.d(TAG, "Returning packaged bundle size latest bundle is empty");
                    }
                    redirectToMain(Splash.packagedBundleURL);
                } else {
                    redirectToMain(newFileURL);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Looking up the app's own package should not fail, so this is rethrown unchecked
                // rather than handled.
                throw new RuntimeException(e);
            }
        } else {
            // There is no latest patch available
            Log.d(TAG, "Latest patch does not exist reverting to default bundle");
            redirectToMain(Splash.packagedBundleURL);
        }
    }

    public void startBundleDiffService(String responseString) {
        // Intent to start the BundleDiffService
        Log.d(TAG, "Starting Bundle Diff Service");
        try {
            Intent serviceIntent = new Intent(this, BundleDiffService.class);
            // The raw patch response is passed to the service under "result".
            serviceIntent.putExtra("result", responseString);
            startService(serviceIntent);
        } catch (Exception e) {
            Log.e(TAG, "Exception starting Bundle Diff Service - " + e.getMessage());
            redirectToPreviousPatchOrDefaultBundle(Splash.latestBundleURL);
        }

    }
}
