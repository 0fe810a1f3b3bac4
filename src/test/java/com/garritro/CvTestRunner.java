package com.garritro;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps OpenCV's Java classes and JavaCPP out of the sandbox, so its
 * natives bind once. The org.opencv.android.Utils stand-in stays inside,
 * as it takes the sandbox's Bitmap. Loads OpenCV's natives as the app's packaged library would be.
 */
public class CvTestRunner extends RobolectricTestRunner {
    static {
        // Loads OpenCV's natives once, in the runner's class loader, before any sandbox exists.
        Loader.load(opencv_java.class);
    }

    public CvTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The sandbox would load its own copies of these classes, whose native methods were never
        // bound. Keeping them out makes tests use the classes Loader.load bound.
        // org.opencv.android is not listed, so Utils stays inside.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.bytedeco.")
                .doNotAcquirePackage("org.opencv.core.")
                .doNotAcquirePackage("org.opencv.imgproc.")
                .doNotAcquirePackage("org.opencv.aruco.")
                .doNotAcquireClass("org.bytedeco.javacpp.Loader")
                .build();
    }
}
