/*
 * Checks the native modules as JS calls them. Before each test the React context is created
 * through MainApplication's instance manager, and each module is fetched by its registered name.
 * Host.Result stands in for the JS promise: resolve stores the value and reject stores the code,
 * so each assertion reads the last call's outcome. The tests cover performance traces and metrics,
 * storage save/read/delete, random hex and bytes with a rejection on a negative count, and the
 * chat module's registration.
 */
package com.garritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.garritro.nativemodules.RNCrypto.RNCrypto;
import com.garritro.nativemodules.performance.PerformanceModule;
import com.garritro.nativemodules.storage.StorageModule;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.renviria.rnzendeskchat.RNZendeskChat;

import f.i.a.a.StorageClient;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The native modules as JS calls them, created by the React host from the app's packages. */
@RunWith(CvTestRunner.class)
public class ModulesTest {
    ReactApplicationContext context;

    @Before
    public void startReact() {
        MainApplication.instanceManager.createReactContextInBackground();
        context = MainApplication.instanceManager.getCurrentReactContext();
    }

    /**
     * Keeps only traces with the given name and returns the last one. With no match, get(-1)
     * throws and the test fails.
     */
    static Trace newestTrace(String name) {
        List<Trace> traces = FirebasePerformance.getInstance().getTraces();
        traces.removeIf(trace -> !trace.getName().equals(name));
        return traces.get(traces.size() - 1);
    }

    @Test
    public void performanceModuleTraces() {
        PerformanceModule performance = (PerformanceModule) context.getNativeModule("PerformanceModule");
        // The launch trace is already started once the React context exists.
        Trace launch = newestTrace(PerformanceModule.LAUNCH_TRACE_NAME);
        assertTrue(launch.isStarted());
        performance.stopTrace(PerformanceModule.LAUNCH_TRACE_NAME);
        assertTrue(launch.isStopped());

        performance.startTrace("quiz-screen");
        performance.incrementMetric("quiz-screen", "cards", 2);
        performance.incrementMetric("quiz-screen", "cards", 3);
        // A metric for an unknown trace must not throw, and it adds to no trace.
        performance.incrementMetric("no-such-trace", "cards", 1);
        Trace quiz = newestTrace("quiz-screen");
        assertFalse(quiz.isStopped());
        performance.stopTrace("quiz-screen");
        assertTrue(quiz.isStopped());
        // 2 + 3 = 5. The call on the unknown trace adds nothing here.
        assertEquals(5, quiz.getLongMetric("cards"));
    }

    @Test
    public void storageModuleSavesGetsAndDeletes() {
        StorageModule storage = (StorageModule) context.getNativeModule("StorageModule");
        Host.Result result = new Host.Result();
        storage.saveToStorageCallback("session", "{\"value\":\"abc\"}");
        storage.getFromStorage("session", result);
        assertEquals("{\"value\":\"abc\"}", result.value);
        // The module writes to the same store StorageClient reads, so the value is visible there
        // too.
        assertEquals("{\"value\":\"abc\"}", new StorageClient(Host.app()).get("session"));
        storage.deleteFromStorage("session");
        storage.getFromStorage("session", result);
        // After the delete, the empty string is what StorageClient gives for a missing key.
        assertEquals("", result.value);
    }

    @Test
    public void rnCryptoGivesHexAndBytesOrRejects() {
        RNCrypto crypto = (RNCrypto) context.getNativeModule("RNCrypto");
        Host.Result result = new Host.Result();
        crypto.generateHexString(15, result);
        // An odd length checks the trimming: 15 characters, not 16.
        assertTrue(((String) result.value).matches("[0-9a-f]{15}"));
        crypto.getRandomBytes(64, result);
        List<Object> bytes = ((WritableNativeArray) result.value).toArrayList();
        assertEquals(64, bytes.size());
        // The array holds unsigned values from 0 to 255.
        assertTrue(bytes.stream().allMatch(b -> (int) b >= 0 && (int) b <= 255));
        assertNull(result.code);
        // A negative count rejects with "crypto_error". The value from the previous call is left
        // in place.
        crypto.getRandomBytes(-1, result);
        assertEquals("crypto_error", result.code);
    }

    @Test
    public void chatPackageRegistersItsModule() {
        assertTrue(context.getNativeModule("RNZendeskChat") instanceof RNZendeskChat);
    }
}
