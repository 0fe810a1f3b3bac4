/*
 * Builds the absolute URLs of the backend endpoints. The constructor chooses two base hosts once,
 * each taken from Android manifest meta-data when present and otherwise from a built-in default.
 * The config endpoint uses the survey host, and the other endpoints use the respondent host. Each
 * URL is the endpoint template appended to its base, with the workspace key placeholder replaced
 * and, for per-survey endpoints, the survey id placeholder as well.
 */
package com.talsano.surveys.infrastructure.environment;

import android.content.Context;

import com.talsano.surveys.helpers.Logger;
import com.talsano.surveys.helpers.ManifestMetaData;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

public class ApiUrlsProvider {

    private static final String INSTALLED_ENDPOINT = "workspaces/{workspaceKey}/installed.json";
    private static final String VISITORS_ENDPOINT = "workspaces/{workspaceKey}/visitors.json";
    private static final String CONFIG_ENDPOINT = "workspaces/{workspaceKey}/mobile_surveys_v2.json";
    private static final String SEEN_ENDPOINT = "workspaces/{workspaceKey}/surveys/{surveyId}/seen.json";
    private static final String ANSWERS_ENDPOINT = "workspaces/{workspaceKey}/surveys/{surveyId}/answered_v3.json";
    private static final String API_KEY = "{workspaceKey}";
    private static final String SURVEY_ID_KEY = "{surveyId}";

    private final String surveyBaseUrl;
    private final String respondentBaseUrl;
    private final WorkspaceKeyProvider workspaceKeyProvider;
    private final Logger logger;

    public ApiUrlsProvider(Context context, WorkspaceKeyProvider workspaceKeyProvider, Logger logger) {
        this.logger = logger;
        this.workspaceKeyProvider = workspaceKeyProvider;

        this.surveyBaseUrl = obtainSurveyHost(context);
        this.respondentBaseUrl = obtainRespondentHost(context);
    }

    private String getEndpointStringUrl(String urlBase, String endpoint) {
        // The workspace key is fetched on every call rather than cached, so later URLs pick up a
        // changed key. For example, key abc with the visitors template gives the base followed by
        // workspaces/abc/visitors.json. An overridden host needs a trailing slash, because the
        // templates start without one.
        return (urlBase + endpoint)
                .replace(API_KEY, workspaceKeyProvider.getWorkspaceKey());
    }

    /**
     * SneakyThrows lets the checked MalformedURLException escape undeclared, so the seen and
     * answers getters carry no throws clause even though they can still throw it.
     */
    @SneakyThrows
    private URL getRespondentUrl(String endpoint, String surveyId) {
        return new URL(
                getEndpointStringUrl(respondentBaseUrl, endpoint).replace(SURVEY_ID_KEY, surveyId)
        );
    }

    private String obtainHost(String key, String defaultHost, Context context) {
        // A manifest meta-data value wins over the default, and each override is logged together
        // with its key.
        String overriddenHost = ManifestMetaData.obtainOrNull(key, context);
        if (overriddenHost != null) {
            logger.log("Url overridden: " + overriddenHost + " / " + key);
            return overriddenHost;
        }
        return defaultHost;
    }

    private String obtainRespondentHost(Context context) {
        return obtainHost("com.talsano.surveys.respondentBaseUrl", "https://respondent.talsano.com/", context);
    }

    private String obtainSurveyHost(Context context) {
        return obtainHost("com.talsano.surveys.surveyBaseUrl", "https://survey.talsano.com/", context);
    }

    public URL getAnswersEndpoint(String surveyId) {
        return getRespondentUrl(ANSWERS_ENDPOINT, surveyId);
    }

    public URL getConfigEndpoint() throws MalformedURLException {
        return new URL(getEndpointStringUrl(surveyBaseUrl, CONFIG_ENDPOINT));
    }

    public URL getInstalledEndpoint() throws MalformedURLException {
        return new URL(getEndpointStringUrl(respondentBaseUrl, INSTALLED_ENDPOINT));
    }

    public URL getSeenEndpoint(String surveyId) {
        return getRespondentUrl(SEEN_ENDPOINT, surveyId);
    }

    public URL getVisitorsEndpoint() throws MalformedURLException {
        return new URL(getEndpointStringUrl(respondentBaseUrl, VISITORS_ENDPOINT));
    }
}
