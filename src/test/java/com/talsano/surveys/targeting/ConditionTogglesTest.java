/*
 * Checks four targeting toggles by pushing values through observables and reading each toggle's
 * conditionPassed flag. One listener, shared by every toggle, counts notifications in toggled, so
 * each expected count is a sum over all the toggles built in that test. The screen test swaps in a
 * Timer whose schedule only counts calls, so no delayed task ever runs.
 */
package com.talsano.surveys.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talsano.surveys.entities.models.SeenObservationTuple;
import com.talsano.surveys.helpers.BehaviourObservable;
import com.talsano.surveys.helpers.Observable;
import com.talsano.surveys.traits.UserTrait;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConditionTogglesTest {
    /**
     * JUnit 4 makes a new test instance for each method, so this counter starts at 0 in every
     * test.
     */
    private int toggled;
    private final ConditionToggle.Listener listener = () -> toggled++;

    @Test
    public void knownUserNeedsANonNullUserIdAndNotifiesOnChangeOnly() {
        Observable<List<UserTrait>> traits = new Observable<>();
        KnownUserConditionToggle known = new KnownUserConditionToggle(true, traits, listener);
        KnownUserConditionToggle unknown = new KnownUserConditionToggle(false, traits, listener);
        // A user_id trait whose value is null counts as no known user.
        traits.notifyObservers(Collections.singletonList(new UserTrait("user_id", null)));
        assertFalse(known.conditionPassed);
        assertTrue(unknown.conditionPassed);
        // The two toggles together give one notification after this push.
        assertEquals(1, toggled);
        traits.notifyObservers(Arrays.asList(new UserTrait("email", "a@b.c"), new UserTrait("user_id", "7")));
        // A different non-null user_id keeps both results, so the count stays at 3: 1 from before,
        // plus 2 flips from the previous push.
        traits.notifyObservers(Collections.singletonList(new UserTrait("user_id", "8")));
        assertTrue(known.conditionPassed);
        assertFalse(unknown.conditionPassed);
        assertEquals(3, toggled);
    }

    @Test
    public void userTraitsWithNoSurveyTraitsNeverPass() {
        Observable<List<UserTrait>> traits = new Observable<>();
        UserTraitsConditionToggle none = new UserTraitsConditionToggle(Collections.emptyList(), traits, listener);
        traits.notifyObservers(Collections.singletonList(new UserTrait("plan", "team")));
        // With no survey traits, the toggle stays failing even when the user has traits, and it
        // sends no notification.
        assertFalse(none.conditionPassed);
        assertEquals(0, toggled);
    }

    @Test
    public void screenPassesAtOnceWithoutDelayAndReschedulesOnEachChange() {
        Observable<Set<String>> screens = new BehaviourObservable<>();
        int[] scheduled = {0};
        // Counts each schedule(TimerTask, long) call and never runs the task, so the delayed
        // toggle cannot pass in this test.
        Timer timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                scheduled[0]++;
            }
        };
        ScreenConditionToggle now = new ScreenConditionToggle(Collections.singletonList("home"), 0, timer, screens, listener);
        ScreenConditionToggle later = new ScreenConditionToggle(Collections.singletonList("home"), 5, timer, screens, listener);
        // The home screen sits in the set alongside another screen.
        screens.notifyObservers(new HashSet<>(Arrays.asList("home", "cart")));
        screens.notifyObservers(Collections.singleton("home"));
        assertTrue(now.conditionPassed);
        assertFalse(later.conditionPassed);
        // Both counts are totals over both toggles and both pushes.
        assertEquals(2, scheduled[0]);
        assertEquals(2, toggled);
    }

    @Test
    public void sessionToggleKeepsTheFirstSeenSetAsBaselineWithoutNotifying() {
        Observable<SeenObservationTuple> seen = new Observable<>();
        OnlyOneSurveyInSessionConditionToggle toggle = new OnlyOneSurveyInSessionConditionToggle("s", seen, listener);
        assertTrue(toggle.conditionPassed);
        seen.notifyObservers(new SeenObservationTuple(Collections.singleton("a"), Collections.emptyMap()));
        assertTrue(toggle.conditionPassed);
        // A second survey id beyond the baseline {a} makes the toggle fail, yet neither change
        // calls the listener.
        seen.notifyObservers(new SeenObservationTuple(new HashSet<>(Arrays.asList("a", "b")), Collections.emptyMap()));
        assertFalse(toggle.conditionPassed);
        assertEquals(0, toggled);
    }
}
