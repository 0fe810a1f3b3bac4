/*
 * Tests TargetingEngine with real collaborators: persistence, the current-screens store, the
 * session manager, a condition factory and a display engine. A Timer that only records its tasks
 * stands in for timing. target() saves a workspace of surveys and starts a new engine. Tests then
 * drive screens, events, locale and user traits, and read which surveys reached display by
 * draining the activities started on the application. The session field is shared by every engine
 * built in a test unless the test replaces it.
 */
package com.talsano.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;

import com.squareup.moshi.Moshi;
import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.entities.survey.Workspace;
import com.talsano.surveys.helpers.LocaleProvider;
import com.talsano.surveys.helpers.Logger;
import com.talsano.surveys.infrastructure.environment.ApiUrlsProvider;
import com.talsano.surveys.infrastructure.environment.WorkspaceKeyProvider;
import com.talsano.surveys.infrastructure.network.TalsanoApi;
import com.talsano.surveys.infrastructure.serialization.MoshiFactory;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.targeting.ConditionToggleFactory;
import com.talsano.surveys.targeting.CurrentScreensStore;
import com.talsano.surveys.targeting.SessionManager;
import com.talsano.surveys.utils.MiscUtilsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class TargetingEngineTest {
    /**
     * Paired lists: the task at index i was scheduled with the delay at the same index.
     */
    private final List<TimerTask> tasks = new ArrayList<>();
    private final List<Long> delays = new ArrayList<>();
    // Keeps the screen toggles' countdowns, to be run by hand.
    private final Timer timer = new Timer(true) {
        @Override
        public void schedule(TimerTask task, long delay) {
            tasks.add(task);
            delays.add(delay);
        }
    };
    private Application app;
    private PersistenceManager persistence;
    private CurrentScreensStore screens;
    private SessionManager session;
    private DisplayEngine display;
    private TargetingEngine engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Moshi moshi = MoshiFactory.INSTANCE.create();
        persistence = new PersistenceManager(app, moshi);
        screens = new CurrentScreensStore();
        session = new SessionManager();
        Logger logger = new Logger();
        TalsanoApi api = new TalsanoApi(new ApiUrlsProvider(app, new WorkspaceKeyProvider(app), logger), moshi);
        display = new DisplayEngine(app, api, persistence);
    }

    /** Starts targeting a workspace of surveys: id, then condition JSON, then settings JSON. */
    private void target(String... idConditionsSettings) throws Exception {
        List<Survey> surveys = new ArrayList<>();
        for (int i = 0; i < idConditionsSettings.length; i += 3) {
            surveys.add(SurveyTestSupport.survey("{'id': '" + idConditionsSettings[i] + "', 'conditions': ["
                    + idConditionsSettings[i + 1] + "], 'settings': {" + idConditionsSettings[i + 2] + "}, 'points': []}"));
        }
        if (engine != null) {
            engine.stop();
        }
        persistence.saveWorkspace(new Workspace(new Date(), surveys));
        engine = new TargetingEngine(persistence, screens, session,
                new ConditionToggleFactory(new LocaleProvider(app), timer), new Logger(), display);
        engine.start();
    }

    /** The survey handed to display since the last call, "n=<count>" if several, null if none. */
    private String shown() {
        int count = 0;
        while (shadowOf(app).getNextStartedActivity() != null) {
            count++;
        }
        // For example, two surveys shown at once give "n=2".
        return count == 0 ? null : count == 1 ? display.getCurrentSurvey().id : "n=" + count;
    }

    /**
     * Leaving and entering again makes the screen conditions evaluate anew.
     */
    private void reenter(String screen) {
        screens.userLeavesScreen(screen);
        screens.userEntersScreen(screen);
    }

    @Test
    public void screenConditionPassesAfterItsDelay() throws Exception {
        target("s", "{'type': 'screen', 'values': ['home'], 'delay': 2}", "'percentage': 100");
        screens.userEntersScreen("cart");
        // Entering a screen the condition does not list schedules nothing.
        assertTrue(tasks.isEmpty());
        screens.userEntersScreen("home");
        assertNull(shown());
        // The delay of 2 in the condition becomes 2000 ms on the timer.
        assertEquals(Long.valueOf(2000), delays.get(0));
        // Running the recorded task by hand stands for the delay passing.
        tasks.get(0).run();
        assertEquals("s", shown());
    }

    @Test
    public void screenConditionFailsOnceTheUserLeftTheScreen() throws Exception {
        target("pay", "{'type': 'screen', 'values': ['cart']}, {'type': 'event', 'values': ['pay_tapped']}", "'percentage': 100");
        screens.userEntersScreen("cart");
        screens.userLeavesScreen("cart");
        // The event comes after the user has left cart, so the screen condition fails and nothing
        // shows.
        engine.invokeEvent("pay_tapped");
        assertNull(shown());
        screens.userEntersScreen("cart");
        engine.invokeEvent("pay_tapped");
        assertEquals("pay", shown());
    }

    @Test
    public void eventPassesOnlyForTheChallengeThatFollowsIt() throws Exception {
        target("e", "{'type': 'event', 'values': ['purchase']}, {'type': 'screen', 'values': ['home']}", "'percentage': 100");
        // This event comes before the screen condition passes, so it does not count; only an event
        // after it does.
        engine.invokeEvent("purchase");
        screens.userEntersScreen("home");
        assertNull(shown());
        // A different event name does not satisfy the condition.
        engine.invokeEvent("refund");
        assertNull(shown());
        engine.invokeEvent("purchase");
        assertEquals("e", shown());
    }

    @Test
    public void localeMatchesByCodeOrEnglishName() throws Exception {
        // "German" matches by the locale's English name and "fr" by its language code.
        target("de", "{'type': 'locale', 'values': ['German']}", "'percentage': 100",
                "fr", "{'type': 'locale', 'values': ['fr']}", "'percentage': 100");
        // The starting locale matches neither survey.
        assertNull(shown());
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(Locale.GERMANY);
        // A configuration change makes the locale condition evaluate again.
        app.onConfigurationChanged(configuration);
        assertEquals("de", shown());
        configuration.setLocale(Locale.FRANCE);
        app.onConfigurationChanged(configuration);
        assertEquals("fr", shown());
    }

    @Test
    public void platformMustIncludeAndroid() throws Exception {
        target("ios", "{'type': 'platform', 'values': ['ios']}", "'percentage': 100",
                "android", "{'type': 'platform', 'values': ['ios', 'android']}", "'percentage': 100");
        // Only the survey whose list includes "android" passes.
        assertEquals("android", shown());
    }

    @Test
    public void userAttributesAndKnownUserFollowTheTraits() throws Exception {
        target("plan", "{'type': 'user_attributes', 'name': 'plan', 'values': ['pro', 'team']}", "'percentage': 100",
                "known", "{'type': 'known_user', 'values': [true]}", "'percentage': 100",
                "anonymous", "{'type': 'known_user', 'values': [false]}", "'percentage': 100");
        // With no user_id trait, only the survey asking for an unknown user shows.
        assertEquals("anonymous", shown());
        engine.setUserTrait("plan", "free");
        // "free" is not in the listed plans.
        assertNull(shown());
        engine.setUserTrait("plan", "team");
        assertEquals("plan", shown());
        // Setting user_id makes the user known.
        engine.setUserTrait("user_id", "42");
        assertEquals("known", shown());
    }

    @Test
    public void notEngagedSurveyShowsOnlyWhileNoOtherSurveyWasSeenThisSession() throws Exception {
        target("quiet", "{'type': 'screen', 'values': ['home']}", "'percentage': 100, 'display_not_engaged': true");
        screens.userEntersScreen("home");
        assertEquals("quiet", shown());
        // Another survey seen in persistence blocks this one when the screen is entered again.
        persistence.markSurveyAsSeen("other");
        reenter("home");
        assertNull(shown());
    }

    @Test
    public void samplingIsDrawnOncePerSurveyAndSession() throws Exception {
        // Marks a sampling failure for "failed" in this session before any engine runs.
        session.getCacheFor("failed").markAs(true);
        target("sampled", "", "'percentage': 100", "failed", "", "'percentage': 100", "unset", "", "");
        assertEquals("sampled", shown());
        // A 100 percent draw is stored as not failed; "unset" has no percentage, so nothing is
        // stored for it.
        assertFalse(session.getCacheFor("sampled").getSamplingFailed());
        assertNull(session.getCacheFor("unset").getSamplingFailed());
        // Rebuilt targeting in the same session reuses the draws; a new session draws again.
        target("failed", "", "'percentage': 100");
        // Same session: the earlier failure stands even at 100 percent.
        assertNull(shown());
        session = new SessionManager();
        // target() uses the new session, so the draw is made again and passes.
        target("failed", "", "'percentage': 100");
        assertEquals("failed", shown());
    }

    @Test
    public void seenSurveyReturnsOnlyWhenRecurringAndItsPeriodPassed() throws Exception {
        target("weekly", "{'type': 'screen', 'values': ['home']}", "'percentage': 100, 'recurring': true, 'recurring_period': 3600",
                "once", "{'type': 'screen', 'values': ['home']}", "'percentage': 100");
        screens.userEntersScreen("home");
        assertEquals("n=2", shown());
        persistence.markSurveyAsSeen("weekly");
        persistence.markSurveyAsSeen("once");
        reenter("home");
        // Both are now seen; the 3600 s period of the recurring one has not passed.
        assertNull(shown());

        Survey weekly = SurveyTestSupport.survey("{'id': 'w', 'settings': {'recurring': true, 'recurring_period': 3600}}");
        long now = System.currentTimeMillis();
        // No last-seen date allows the survey; 7,200,000 ms is 2 h, past 3600 s, so it applies;
        // 600,000 ms is 10 min, so it does not; a survey without recurring settings never applies.
        assertTrue(MiscUtilsKt.ifRecurringApplies(weekly, null));
        assertTrue(MiscUtilsKt.ifRecurringApplies(weekly, new Date(now - 7_200_000)));
        assertFalse(MiscUtilsKt.ifRecurringApplies(weekly, new Date(now - 600_000)));
        assertFalse(MiscUtilsKt.ifRecurringApplies(SurveyTestSupport.survey("{'id': 'o', 'settings': {}}"), null));
    }
}
