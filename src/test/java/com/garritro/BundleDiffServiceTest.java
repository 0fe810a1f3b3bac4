/*
 * Runs BundleDiffService the way Splash hands it a patch response, with the back end's bundle-diff
 * flag set to 7.3.2. A receiver registered before each test collects the newFileURL of every
 * "action_redirect_to_main" broadcast. The tests check which bundle the service redirects to, what
 * it stores and downloads, and how long a silent server holds it.
 */
package com.garritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garritro.services.BundleDiffService;

import standin.AppBackend;
import f.i.a.a.StorageClient;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CvTestRunner.class)
public class BundleDiffServiceTest {
    static final String PATCH_URL = "https://api.example/bundle-diff/v1/patches/android/7.3.2/patch";
    /**
     * The path expected whenever no patch is applied.
     */
    final String latest = Host.app().getCacheDir() + "/latest.index.android.bundle";
    final List<String> redirects = new ArrayList<>();
    AppBackend backend;

    @Before
    public void listen() throws Exception {
        backend = Host.backend("7.3.2");
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                redirects.add(((HashMap<?, ?>) intent.getSerializableExtra("args")).get("newFileURL").toString());
            }
        }, new IntentFilter("action_redirect_to_main"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the service on a patch response as Splash passes it; gives the bundle it redirects to. */
    String redirectFor(String patchURL, String bundleHash) throws Exception {
        JSONObject data = new JSONObject().put("patchPathURL", patchURL).put("bundleHash", bundleHash)
                .put("patchVersion", "7.3.2").put("changesDescription", "Downloading 7.3.2");
        // Cleared so the first entry is this call's redirect.
        redirects.clear();
        Host.runService(new Intent(Host.app(), BundleDiffService.class)
                .putExtra("result", new JSONObject().put("success", true).put("data", data).toString()));
        // Steps the main looper and any started services until a redirect arrives, failing after
        // 20 s.
        Host.runUntil(() -> !redirects.isEmpty());
        return redirects.get(0);
    }

    @Test
    public void hashMismatchAndFailedDownloadKeepTheLatestBundle() throws Exception {
        // A bundleHash of "0000" is given for both patch URLs. Both calls redirect to the latest
        // path, no patchVersion is stored and no latest file is written, while the back end still
        // logs both GETs.
        assertEquals(latest, redirectFor(PATCH_URL, "0000"));
        assertEquals(latest, redirectFor("https://api.example/bundle-diff/v1/patches/android/9.9.9/patch", "0000"));
        assertEquals("", new StorageClient(Host.app()).get("patchVersion"));
        assertFalse(new File(latest).exists());
        assertEquals(Arrays.asList("GET /bundle-diff/v1/patches/android/7.3.2/patch",
                "GET /bundle-diff/v1/patches/android/9.9.9/patch"), backend.requests());
    }

    @Test
    public void timeoutRedirectsAfterFiveSeconds() throws Exception {
        // A loopback socket with a backlog of 1 is never accepted or answered, so the download can
        // only end on a timeout. Checking for 4.9 s leaves slack under 5 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long start = System.nanoTime();
            assertEquals(latest, redirectFor("http://127.0.0.1:" + silent.getLocalPort() + "/patch", "0000"));
            assertTrue(System.nanoTime() - start >= 4_900_000_000L);
        }
    }
}
