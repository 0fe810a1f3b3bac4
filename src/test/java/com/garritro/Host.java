package com.garritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.camera.core.ImageProxy;

import com.facebook.react.bridge.Promise;
import com.garritro.services.BundleDiffService;

import standin.AppBackend;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.opencv.aruco.Aruco;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device around the app, for the tests and the start: the back end, the network, time
 * passing, and running the services the app starts.
 */
public class Host {
    /**
     * Services started for the app. runUntil destroys them once its condition holds.
     */
    static final List<ServiceController<BundleDiffService>> services = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the back-end stand-in with the features file and points the app at it. */
    static AppBackend backend(Path features) throws Exception {
        AppBackend backend = new AppBackend(features, Paths.get("stubs/data/backend/patches"), Paths.get("src/main/assets/index.android.bundle"));
        // The app's API base is taken from this property, so it must be set before the app makes
        // any call.
        System.setProperty("garritro.api.base", backend.url());
        return backend;
    }

    static AppBackend backend(String bundleDiffFlag) throws Exception {
        Path features = Files.createTempFile("features", ".json");
        // For example, "7.3.2" gives {"app-bundle-diff": {"defaultValue": "7.3.2"}}.
        Files.writeString(features, "{\"app-bundle-diff\": {\"defaultValue\": \"" + bundleDiffFlag + "\"}}");
        return backend(features);
    }

    /** Sets the active network; going online also delivers the connectivity broadcast. */
    static void setOnline(boolean online) {
        // A null active network means offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        if (online) {
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Runs a service the way the OS would run a started one. */
    static ServiceController<BundleDiffService> runService(Intent intent) {
        // startCommand(0, 1) passes flags 0 and startId 1.
        ServiceController<BundleDiffService> service = Robolectric.buildService(BundleDiffService.class, intent).create().startCommand(0, 1);
        services.add(service);
        return service;
    }

    /** Lets 100 ms pass on the main thread, after starting any service the app asked for. */
    static void step() throws InterruptedException {
        // Reading the next started service consumes it, so each step starts at most one service.
        Intent started = shadowOf(app()).getNextStartedService();
        if (started != null) {
            runService(started);
        }
        // idleFor moves the main looper's clock 100 ms. The 10 ms of real sleep lets background
        // threads make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    /** Steps until done (at most 20 s of real time), then stops the services that ran. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Real time, not looper time, since network and service threads run on the real clock.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
        services.forEach(ServiceController::destroy);
        services.clear();
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A 640x480 RGBA frame, white, with 4x4 ArUco markers of 80 px; each marker is {id, left, top,
     * degrees counter-clockwise} and sits in a 120 px square whose centre is the marker's centre.
     */
    static ImageProxy markerFrame(int[]... markers) {
        // One-channel white frame; markers are drawn into it before the conversion to RGBA.
        Mat frame = new Mat(480, 640, CvType.CV_8UC1, new Scalar(255));
        for (int[] m : markers) {
            Mat square = new Mat(120, 120, CvType.CV_8UC1, new Scalar(255));
            Mat marker = new Mat();
            Aruco.drawMarker(Aruco.getPredefinedDictionary(Aruco.DICT_4X4_250), m[0], 80, marker);
            // A 20 px margin on each side: 20 + 80 + 20 = 120.
            marker.copyTo(square.submat(new Rect(20, 20, 80, 80)));
            // 59.5 is the centre of a 120-pixel grid indexed 0 to 119. Positive degrees turn
            // counter-clockwise.
            Mat rotation = Imgproc.getRotationMatrix2D(new Point(59.5, 59.5), m[3], 1);
            // Nearest-neighbour sampling keeps the marker purely black and white, and corners left
            // uncovered after turning are filled white.
            Imgproc.warpAffine(square, frame.submat(new Rect(m[1], m[2], 120, 120)), rotation, new Size(120, 120), Imgproc.INTER_NEAREST, Core.BORDER_CONSTANT, new Scalar(255));
        }
        Mat rgba = new Mat();
        Imgproc.cvtColor(frame, rgba, Imgproc.COLOR_GRAY2RGBA);
        // 640 * 480 * 4 = 1,228,800 bytes.
        byte[] pixels = new byte[640 * 480 * 4];
        rgba.get(0, 0, pixels);
        return new ImageProxy(640, 480, ByteBuffer.wrap(pixels));
    }

    /** What JS gets back from a module call. */
    static class Result implements Promise {
        /**
         * Overwritten on every resolve. code is set only by reject and never cleared.
         */
        Object value;
        String code;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            this.code = code;
        }
    }
}
