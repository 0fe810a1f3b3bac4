/*
 * Checks that ApiUrlsProvider builds the config, installed, seen and answers endpoints from the
 * workspace key and two base hosts. It uses built-in hosts when the manifest meta-data has no base
 * URL, and the meta-data host when it does.
 */
package com.talsano.surveys.infrastructure.environment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talsano.surveys.SurveyTestSupport;
import com.talsano.surveys.helpers.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsProviderTest {

    /**
     * Meta-data is rewritten on each call; the workspace key is always "ws-1".
     */
    private ApiUrlsProvider provider(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        SurveyTestSupport.pointLibraryAt(app, baseUrl, "ws-1");
        return new ApiUrlsProvider(app, new WorkspaceKeyProvider(app), new Logger());
    }

    @Test
    public void endpointsUseDefaultHostsUnlessMetaDataOverridesThem() throws Exception {
        // A null base URL leaves both host keys out, so the built-in hosts are used.
        ApiUrlsProvider defaults = provider(null);
        assertEquals("https://survey.talsano.com/workspaces/ws-1/mobile_surveys_v2.json",
                defaults.getConfigEndpoint().toString());
        assertEquals("https://respondent.talsano.com/workspaces/ws-1/installed.json",
                defaults.getInstalledEndpoint().toString());
        assertEquals("https://respondent.talsano.com/workspaces/ws-1/surveys/s-9/seen.json",
                defaults.getSeenEndpoint("s-9").toString());
        assertEquals("https://respondent.talsano.com/workspaces/ws-1/surveys/s-9/answered_v3.json",
                defaults.getAnswersEndpoint("s-9").toString());

        // The override keeps its trailing slash, and the endpoint path follows it with no doubled
        // slash; seen and config take the same host because both keys are set.
        ApiUrlsProvider overridden = provider("http://surveys.test:8080/api/");
        assertEquals("http://surveys.test:8080/api/workspaces/ws-1/mobile_surveys_v2.json",
                overridden.getConfigEndpoint().toString());
        assertEquals("http://surveys.test:8080/api/workspaces/ws-1/surveys/s-9/seen.json",
                overridden.getSeenEndpoint("s-9").toString());
    }
}
