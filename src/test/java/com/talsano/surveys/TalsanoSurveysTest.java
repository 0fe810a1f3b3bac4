/*
 * Runs the survey library end to end against a local survey API serving workspaces.json.
 * Initializing loads the configuration, saves the workspace and posts the installed event.
 * Entering a targeted screen then starts SurveyActivity with the matching survey. A second
 * initialize loads the configuration again without posting the installed event a second time.
 */
package com.talsano.surveys;

import static com.talsano.surveys.SurveyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.squareup.moshi.Moshi;
import com.talsano.surveys.entities.survey.Workspace;
import com.talsano.surveys.infrastructure.serialization.MoshiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.SurveyApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class TalsanoSurveysTest {
    private SurveyApiStandIn api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh API per test, closed in tearDown; pointLibraryAt sends both API hosts to it.
        api = SurveyApiStandIn.start(new File("stubs/data/survey-api/workspaces.json"));
        app = RuntimeEnvironment.getApplication();
        SurveyTestSupport.pointLibraryAt(app, api.baseUrl(), "demo-workspace");
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Counts the recorded POSTs of one kind, such as "installed".
     */
    private long count(String kind) {
        return api.posts().stream().filter(post -> post.kind.equals(kind)).count();
    }

    @Test
    public void startLoadsAndSavesConfigSendsInstalledOnceAndShowsTargetedSurvey() throws Exception {
        Moshi moshi = MoshiFactory.INSTANCE.create();
        PersistenceManager persistence = new PersistenceManager(app, moshi);
        TalsanoSurveys.initialize(app);
        // Waits on both conditions, since the installed post and the saved workspace arrive on
        // their own.
        await(() -> count("installed") == 1 && persistence.getSavedWorkspace() != null);

        // The saved workspace reads back.
        Workspace workspace = persistence.getSavedWorkspace();
        assertEquals(2, workspace.surveys.size());

        // The micro survey targets the "home" screen; targeting picks up the saved workspace.
        TalsanoSurveys.enterScreen("home");
        // The array lets the lambda keep the intent it polled.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SurveyActivity.class.getName(), started[0].getComponent().getClassName());
        // get() without setup() only constructs the activity, which is enough to read its display
        // engine.
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, started[0]).get();
        assertEquals("micro-app-feedback", activity.getDisplayEngine().getCurrentSurvey().id);

        // A new start loads the config again; the API no longer asks for the installed event.
        TalsanoSurveys.initialize(app);
        // A savedAt later than the first save shows the configuration was loaded and saved again.
        await(() -> persistence.getSavedWorkspace().savedAt.after(workspace.savedAt));
        // A short real wait gives any late installed post time to arrive before the count.
        Thread.sleep(300);
        assertEquals(1, count("installed"));
    }
}
