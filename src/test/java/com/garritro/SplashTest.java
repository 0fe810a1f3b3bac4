/*
 * Tests how the splash activity picks the React bundle to start with: the one packaged in assets,
 * or a patched bundle kept in the cache directory. Each test sets the backend's flag, the stored
 * patch version and the cached bundle file, builds a Splash with Robolectric and runs until the
 * next activity starts, then reads the source URL from the app's React instance manager. The
 * backend, the activity controller, storage and the cached path are shared fields. launchWith
 * stops the previous backend and resets storage and the file before it creates the activity, so
 * several launches can run in one test.
 */
package com.garritro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import standin.AppBackend;
import f.i.a.a.StorageClient;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(CvTestRunner.class)
public class SplashTest {
    /**
     * The source URL React gets when the bundle shipped in the app's assets is loaded.
     */
    static final String PACKAGED = "assets://index.android.bundle";
    /**
     * One request as backend.requests() records it, method then path; tests compare whole request
     * lists against it, so any further call would fail them.
     */
    static final String FEATURES = "POST /_featserverv2/main/features";
    /**
     * The expected result of patching: tests compare the bytes of the cached bundle against this
     * file.
     */
    static final Path BUNDLE_7_3_2 = Paths.get("stubs/data/backend/patches/android/7.3.2/index.android.bundle");
    AppBackend backend;
    ActivityController<Splash> splash;
    /**
     * Values are stored as JSON objects with a single "value" key, as the put in launchWith and
     * the patchVersion assertion show.
     */
    StorageClient storage = new StorageClient(Host.app());
    /**
     * When a patch is loaded, this path as a string is the source URL; its siblings
     * "patch-android" and "temp/" hold the downloaded patch and the intermediate output.
     */
    Path latest = Host.app().getCacheDir().toPath().resolve("latest.index.android.bundle");

    @After
    public void stopBackend() {
        // Every test sets backend, either directly or through launchWith, so it is never null
        // here.
        backend.stop();
    }

    /**
     * Destroys the previous activity through its controller before building a new one, so at most
     * one Splash is running; setup() takes the new one to the resumed state.
     */
    Splash create() {
        if (splash != null) {
            splash.pause().stop().destroy();
        }
        splash = Robolectric.buildActivity(Splash.class).setup();
        return splash.get();
    }

    /** Runs until Splash starts MainActivity; gives the bundle React would load. */
    static String runToMain() throws Exception {
        Host.runUntil(() -> Host.nextStartedActivity() != null);
        // The URL is either PACKAGED or the cached bundle's path, which is what the tests compare
        // against.
        return MainApplication.instanceManager.getSourceURL();
    }

    /**
     * Stops the last backend first, so requests() covers only this launch; a null patchVersion
     * leaves no stored version and a null latestBundle leaves no cached file.
     */
    String launchWith(String flag, String patchVersion, String latestBundle) throws Exception {
        if (backend != null) backend.stop();
        backend = Host.backend(flag);
        // Deleted before any put, so a version from an earlier launch in the same test does not
        // carry over.
        storage.delete("patchVersion");
        if (patchVersion != null) storage.put("patchVersion", new JSONObject().put("value", patchVersion).toString());
        Files.deleteIfExists(latest);
        if (latestBundle != null) Files.writeString(latest, latestBundle);
        create();
        return runToMain();
    }

    @Test
    public void offlineStartShowsMessageAndContinuesWhenOnline() throws Exception {
        backend = Host.backend("DISABLED");
        Host.setOnline(false);
        TextView text = create().findViewById(R.id.text_view_splash_screen);
        // Ten seconds of looper time pass with the splash still waiting, and the empty request
        // list shows nothing was sent while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Check your internet connection!", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(backend.requests().isEmpty());

        Host.setOnline(true);
        // Going online resumes the start, and the message view is hidden again.
        assertEquals(PACKAGED, runToMain());
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void onlineStartStoresFeatureFlagsAndToken() throws Exception {
        assertEquals(PACKAGED, launchWith("7.3.1", null, null));
        // The flag given to the backend comes back as the default value of "app-bundle-diff" in
        // the stored flags.
        assertEquals("7.3.1", new JSONObject(storage.get("featureFlags")).getJSONObject("value")
                .getJSONObject("app-bundle-diff").getString("defaultValue"));
        assertFalse(new JSONObject(storage.get("requestContextToken")).getString("value").isEmpty());
        // A later connectivity broadcast while online loads nothing again.
        Host.setOnline(true);
        // Sixty steps give any work started by the broadcast time to run; still only one features
        // request and no second activity.
        for (int i = 0; i < 60; i++) Host.step();
        assertEquals(Collections.singletonList(FEATURES), backend.requests());
        assertNull(Host.nextStartedActivity());
    }

    @Test
    public void disabledRemovesPatchAndLoadsPackagedBundle() throws Exception {
        assertEquals(PACKAGED, launchWith("DISABLED", "7.3.2", "patched"));
        assertFalse(Files.exists(latest));
        // A cleared key reads back as an empty string, which the polling in
        // splashStaysAtLeastFiveSeconds also depends on.
        assertEquals("", storage.get("patchVersion"));
    }

    @Test
    public void newPatchVersionIsFetchedPatchedCheckedStoredAndLoaded() throws Exception {
        // Feature data from a file rather than a flag, which leads to a 7.3.2 download whose
        // message and progress animation stay on screen.
        backend = Host.backend(Paths.get("stubs/data/backend/features.json"));
        Splash splash = create();
        assertEquals(latest.toString(), runToMain());
        assertEquals("Downloading 7.3.2: faster answer card scanning",
                ((TextView) splash.findViewById(R.id.text_view_splash_screen)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lottie_animation_progress).getVisibility());
        assertArrayEquals(Files.readAllBytes(BUNDLE_7_3_2), Files.readAllBytes(latest));
        assertEquals("{\"value\":\"7.3.2\"}", storage.get("patchVersion"));
        // The downloaded patch and the temporary output are both removed once the bundle is in
        // place.
        assertFalse(Files.exists(latest.resolveSibling("patch-android")));
        assertFalse(Files.exists(latest.resolveSibling("temp/index.android.bundle")));
    }

    @Test
    public void skipAndFallbackRules() throws Exception {
        // Same version as stored: no patch request, the stored patch is loaded.
        assertEquals(latest.toString(), launchWith("7.3.2", "7.3.2", "patched"));
        // Only the features request: nothing is downloaded when the stored version matches.
        assertEquals(Collections.singletonList(FEATURES), backend.requests());
        // ".1" with no stored patch: the packaged bundle is current.
        assertEquals(PACKAGED, launchWith("7.3.1", null, null));
        assertEquals(Collections.singletonList(FEATURES), backend.requests());
        // ".1" with a stored patch: back to the packaged bundle, the patch removed.
        assertEquals(PACKAGED, launchWith("7.3.1", "7.3.2", "patched"));
        assertFalse(Files.exists(latest));
        assertEquals("", storage.get("patchVersion"));
        // A stored patch for another major.minor than the app's 7.3 is not loaded.
        assertEquals(PACKAGED, launchWith("7.4.2", "7.4.2", "patched"));
        // A version the back end has no patch for keeps the current bundle.
        assertEquals(PACKAGED, launchWith("7.3.9", null, null));
        // A patch request is made for 7.3.9, and with no patch to get, the packaged bundle stays.
        assertEquals(Arrays.asList(FEATURES, "POST /bundle-diff/v1/patches/android/7.3.9"), backend.requests());
    }

    @Test
    public void splashStaysAtLeastFiveSeconds() throws Exception {
        backend = Host.backend("DISABLED");
        long shown = System.currentTimeMillis();
        create();
        // Real time passes here, with sleeps between looper runs, until the flags are stored.
        while (storage.get("featureFlags").isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The splash clock is the wall clock, the redirect's delay runs on the looper's clock.
        long upFor = System.currentTimeMillis() - shown;
        // With flags stored after, say, 300 ms, the looper advances 4690 ms with no activity yet,
        // then 310 ms more, 5000 ms in all, and the activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 - upFor - 10));
        assertNull(Host.nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(upFor + 10));
        assertNotNull(Host.nextStartedActivity());
    }

    @Test
    public void performLocalBundleDiffPatchesThePackagedBundle() throws Exception {
        // A stored 7.3.2 whose bundle is missing: the start loads the packaged bundle.
        assertEquals(PACKAGED, launchWith("7.3.2", "7.3.2", null));
        // The patch is fetched directly from the backend into the "patch-android" file next to the
        // cached bundle.
        try (InputStream patch = new URL(backend.url() + "/bundle-diff/v1/patches/android/7.3.2/patch").openStream()) {
            Files.copy(patch, latest.resolveSibling("patch-android"));
        }
        // Applies that patch to the packaged bundle and starts the main activity again, now with
        // the patched file.
        splash.get().performLocalBundleDiff();
        assertEquals(latest.toString(), runToMain());
        assertArrayEquals(Files.readAllBytes(BUNDLE_7_3_2), Files.readAllBytes(latest));
    }
}
