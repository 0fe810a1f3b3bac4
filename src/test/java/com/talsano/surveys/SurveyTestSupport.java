package com.talsano.surveys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.infrastructure.serialization.MoshiFactory;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared by the survey library's tests. */
public final class SurveyTestSupport {
    /**
     * Static helpers only; no instances.
     */
    private SurveyTestSupport() {
    }

    /** Sets the manifest meta-data the library reads: both API hosts and the workspace key. */
    public static void pointLibraryAt(Application app, String baseUrl, String workspaceKey) {
        Bundle metaData = new Bundle();
        // A null baseUrl leaves both host keys out, so the library falls back to its default
        // hosts.
        if (baseUrl != null) {
            metaData.putString("com.talsano.surveys.surveyBaseUrl", baseUrl);
            metaData.putString("com.talsano.surveys.respondentBaseUrl", baseUrl);
        }
        metaData.putString("com.talsano.surveys.workspaceKey", workspaceKey);
        // Writes into the package info the library reads its meta-data from; must run before the
        // library or a provider reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, because network replies come on real threads, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles first, so results posted to the main thread are delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Gives background threads real time between rounds.
            Thread.sleep(20);
        }
    }

    /** A survey from JSON, with single quotes for double quotes. */
    public static Survey survey(String json) throws IOException {
        // A new Moshi for each call.
        return MoshiFactory.INSTANCE.create().adapter(Survey.class).fromJson(json.replace('\'', '"'));
    }
}
