package com.garritro;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.garritro.nativemodules.RNCrypto.RNCrypto;
import com.garritro.nativemodules.performance.PerformanceModule;
import com.garritro.nativemodules.storage.StorageModule;
import com.google.firebase.perf.FirebasePerformance;
import com.zalterio.camera.frameprocessor.FrameProcessorPlugin;

import standin.AppBackend;
import f.i.a.a.StorageClient;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: the back-end stand-in, Splash through to MainActivity, then
 * each module method once as the app's JS calls it, and one camera frame through "processFrame".
 * -Dstart.features=FILE picks the back end's feature flags (default stubs/data/backend/features.json);
 * -Dstart.offline=true starts without network, which returns after 3 s.
 */
@RunWith(CvTestRunner.class)
public class AppStart {
    /**
     * The last Splash state that watch printed. Any state watch builds is non-empty, so the first
     * call always prints.
     */
    String shown = "";

    @Test
    public void start() throws Exception {
        String features = System.getProperty("start.features", "stubs/data/backend/features.json");
        AppBackend backend = Host.backend(Paths.get(features));
        System.out.println("Back end stand-in at " + backend.url() + ", feature flags from " + features + ":\n  "
                + Files.readString(Paths.get(features)).replaceAll("\\s+", " "));
        // Boolean.getBoolean gives false when the property is unset, so the start runs online by
        // default.
        boolean offline = Boolean.getBoolean("start.offline");
        Host.setOnline(!offline);
        System.out.println("== Splash (" + (offline ? "offline" : "online") + ")");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Each step lets 100 ms of main-looper time pass, so 30 steps make the 3 s offline spell.
        // Each step also runs any service the app started.
        for (int i = 0; offline && i < 30; i++) {
            watch(splash);
            Host.step();
        }
        if (offline) {
            System.out.println("-- the network returns");
            // Going online also sends the connectivity broadcast, which the app can react to.
            Host.setOnline(true);
        }
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] main = new Intent[1];
        // Steps until Splash starts an activity, failing after 20 s of real time, then destroys
        // the services that ran.
        Host.runUntil(() -> {
            watch(splash);
            return (main[0] = Host.nextStartedActivity()) != null;
        });
        // Records what Splash shows after the final step.
        watch(splash);
        String bundle = MainApplication.instanceManager.getSourceURL();
        System.out.println("Splash started " + main[0].getComponent().getShortClassName() + "; React loads " + bundle);
        System.out.println("  stored patchVersion: \"" + new StorageClient(Host.app()).get("patchVersion") + "\"");
        System.out.println("  bundle text: " + (bundle.startsWith("assets://") ? "(packaged) " + Files.readString(Paths.get("src/main/assets/index.android.bundle"))
                : Files.readString(Paths.get(bundle))).trim().replace("\n", " | "));
        System.out.println("Why (the app's log):");
        // Only tags starting with "DEBUG|" are kept, and substring(6) drops that six-character
        // prefix.
        ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("DEBUG|"))
                .forEach(log -> System.out.println("  " + log.tag.substring(6) + ": " + log.msg.replaceAll("\\s+", " ")));
        System.out.println("Back end received: " + backend.requests());
        // MainActivity is built from the same intent Splash started. Child 0 of its content view
        // is read as a TextView.
        View root = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get().findViewById(android.R.id.content);
        System.out.println("MainActivity shows \"" + ((TextView) ((android.view.ViewGroup) root).getChildAt(0)).getText() + "\"");
        backend.stop();

        System.out.println("== Native modules, called as the app's JS calls them");
        // The React context comes from the instance manager the start created, so the modules are
        // the ones the app registered.
        ReactApplicationContext react = MainApplication.instanceManager.getCurrentReactContext();
        RNCrypto crypto = (RNCrypto) react.getNativeModule("RNCrypto");
        // One Result is reused, and each resolve overwrites its value.
        Host.Result result = new Host.Result();
        crypto.generateHexString(16, result);
        System.out.println("RNCrypto.generateHexString(16) -> " + result.value);
        crypto.getRandomBytes(8, result);
        System.out.println("RNCrypto.getRandomBytes(8) -> " + result.value);
        StorageModule storage = (StorageModule) react.getNativeModule("StorageModule");
        // The save call takes no promise, so the value is checked by reading it back.
        storage.saveToStorageCallback("greeting", "hello");
        storage.getFromStorage("greeting", result);
        System.out.println("StorageModule.saveToStorageCallback(\"greeting\", \"hello\"); getFromStorage(\"greeting\") -> \"" + result.value + "\"");
        storage.deleteFromStorage("greeting");
        storage.getFromStorage("greeting", result);
        System.out.println("StorageModule.deleteFromStorage(\"greeting\"); getFromStorage(\"greeting\") -> \"" + result.value + "\"");
        PerformanceModule performance = (PerformanceModule) react.getNativeModule("PerformanceModule");
        performance.startTrace("quiz-screen");
        performance.incrementMetric("quiz-screen", "cards", 4);
        performance.stopTrace("quiz-screen");
        // The launch trace is stopped as well, so the printed traces include it stopped.
        performance.stopTrace(PerformanceModule.LAUNCH_TRACE_NAME);
        System.out.println("PerformanceModule.startTrace(\"quiz-screen\"), incrementMetric(\"quiz-screen\", \"cards\", 4), stopTrace(\"quiz-screen\"), stopTrace(\""
                + PerformanceModule.LAUNCH_TRACE_NAME + "\") -> traces " + FirebasePerformance.getInstance().getTraces());

        System.out.println("== One camera frame through \"processFrame\": id 7 upright, id 12 turned 90 degrees, id 25 turned 180, id 40 tilted 35");
        // Each array is {id, left, top, degrees}. Host.markerFrame draws them onto a 640x480
        // frame, and the second argument is passed as null.
        Object frameResult = FrameProcessorPlugin.getPlugin("processFrame").callback(Host.markerFrame(
                new int[]{7, 40, 40, 0}, new int[]{12, 260, 40, 90}, new int[]{25, 480, 40, 180}, new int[]{40, 260, 300, 35}), null);
        System.out.println("  -> " + frameResult);
    }

    /**
     * Builds a one-line description from the splash text's visibility and the progress view's
     * visibility, and prints it only when it differs from the last one.
     */
    void watch(Splash splash) {
        TextView text = splash.findViewById(R.id.text_view_splash_screen);
        View progress = splash.findViewById(R.id.lottie_animation_progress);
        String now = (text.getVisibility() == View.VISIBLE ? "\"" + text.getText() + "\"" : "(no text)")
                + (progress.getVisibility() == View.VISIBLE ? " with progress" : "");
        if (!now.equals(shown)) {
            System.out.println("Splash shows " + now);
            shown = now;
        }
    }
}
