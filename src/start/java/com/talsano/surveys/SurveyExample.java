package com.talsano.surveys;

import static com.talsano.surveys.SurveyTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.SurveyApiStandIn;

/**
 * The survey library's example: points the library at the stand-in survey API through the
 * manifest meta-data it reads, starts it, enters a screen and answers the survey that shows in
 * SurveyActivity by clicking its views, once in the micro design and once in the classic design.
 * Prints each screen and what the stand-in API received. Run with
 * mvn -q test -Dtest=SurveyExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SurveyExample {
    private Application app;
    /**
     * Replaced by enter for each survey, and every view lookup goes through it.
     */
    private SurveyActivity activity;
    /**
     * Reset to zero by enter, so screen numbers restart at 1 for each survey.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        try (SurveyApiStandIn api = SurveyApiStandIn.start(new File("stubs/data/survey-api/workspaces.json"))) {
            System.out.println("== Stand-in survey API at " + api.baseUrl());
            // In an app these entries sit in AndroidManifest.xml; the stand-in's port is only
            // known now, so the example puts them in the installed manifest's meta-data.
            SurveyTestSupport.pointLibraryAt(app, api.baseUrl(), "demo-workspace");

            // Initialization has to come after the meta-data is written, since that is where the
            // library's settings are placed.
            TalsanoSurveys.initialize(app);
            await(() -> api.posts().stream().anyMatch(post -> post.kind.equals("installed")));
            answerMicroSurvey();
            answerClassicSurvey();

            Thread.sleep(500);
            System.out.println("== The stand-in survey API received:");
            for (SurveyApiStandIn.Post post : api.posts()) {
                System.out.println("   " + post);
            }
        }
    }

    private void answerMicroSurvey() throws Exception {
        enter("home");
        // The score buttons are read by position, so child 9 is the answer announced as score 9.
        ViewGroup scores = view(R.id.fragment_micro_nps_scores);
        say("powered-by footer");
        click(view(R.id.fragment_micro_survey_point_powered_by_talsano_root));
        // The footer click starts an activity, and the data string of its intent is printed.
        System.out.println("      opens " + shadowOf(app).getNextStartedActivity().getDataString());
        say("score 9");
        click(scores.getChildAt(9));

        ViewGroup options = view(R.id.multiple_question_recycler);
        say("\"Class reports\" and \"Something else\" with the comment \"Seating plans\"");
        // Children 1 and 3 of the option list are selected. The comment is typed into the text
        // input inside child 3.
        click(options.getChildAt(1));
        click(options.getChildAt(3));
        type(options.getChildAt(3), R.id.view_micro_talsano_text_input, "Seating plans");
        click(view(R.id.fragment_micro_default_submit_button));

        pickDate(R.id.fragment_micro_question_date_input_container);
        click(view(R.id.fragment_micro_default_submit_button));

        say("the unsatisfied face");
        click(view(R.id.fragment_micro_smiley_scale_unhappy));

        ViewGroup form = view(R.id.fragment_micro_form_container);
        say("name, email and the confirmation");
        type(form.getChildAt(0), R.id.view_micro_talsano_text_input, "Ada");
        type(form.getChildAt(1), R.id.view_micro_talsano_text_input, "ada@example.com");
        // Child 3 is the confirmation. Child 2 is left untouched.
        click(form.getChildAt(3));
        click(view(R.id.fragment_micro_default_submit_button));

        say("the \"" + ((TextView) view(R.id.fragment_micro_cta_submit_button)).getText() + "\" button");
        click(view(R.id.fragment_micro_cta_submit_button));
        // Lets 500 ms of main-looper time pass before the check on whether the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("   survey finished: " + activity.isFinishing() + "; the link opens "
                + shadowOf(app).getNextStartedActivity().getDataString());
        // Leaving "home" comes before "results" is entered for the classic survey.
        TalsanoSurveys.leaveScreen("home");
    }

    private void answerClassicSurvey() throws Exception {
        enter("results");
        say("the neutral face");
        click(view(R.id.fragment_classic_smiley_scale_neutral));

        pickDate(R.id.fragment_classic_question_date_input_container);
        click(view(R.id.fragment_classic_default_submit_button));

        say("\"A print button\"");
        // The input is found from the window's decor view, because no container is looked up for
        // this question.
        type(activity.getWindow().getDecorView(), R.id.fragment_classic_question_text_input, "A print button");
        click(view(R.id.fragment_classic_default_submit_button));

        say("score 8");
        click(view(R.id.talsano_score_8));

        ViewGroup form = view(R.id.fragment_classic_form_container);
        say("the email and the confirmation");
        type(form.getChildAt(1), R.id.view_talsano_input_text, "kim@example.com");
        click(form.getChildAt(2));
        click(view(R.id.fragment_classic_default_submit_button));

        say("the \"" + ((TextView) view(R.id.fragment_classic_cta_submit_button)).getText() + "\" button");
        // The button's label is read again before each click, as the same button is clicked twice.
        click(view(R.id.fragment_classic_cta_submit_button));
        say("the \"" + ((TextView) view(R.id.fragment_classic_cta_submit_button)).getText() + "\" button");
        click(view(R.id.fragment_classic_cta_submit_button));
        System.out.println("   survey finished: " + activity.isFinishing());
    }

    /** Enters the screen and waits for the survey targeted at it to start SurveyActivity. */
    private void enter(String screen) throws Exception {
        System.out.println("== Enter screen \"" + screen + "\"");
        TalsanoSurveys.enterScreen(screen);
        Intent[] started = new Intent[1];
        // Waits for the library to start an activity. SurveyActivity is then built and set up from
        // that exact intent.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        activity = Robolectric.buildActivity(SurveyActivity.class, started[0]).setup().get();
        screens = 0;
        idle();
    }

    /** Prints the screen shown now, then the answer given on it. */
    private void say(String answer) {
        // The first fragment is treated as the host. Its title is looked up by the micro id first
        // and then by the classic id.
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        TextView title = activity.findViewById(R.id.fragment_micro_survey_point_title);
        if (title == null) {
            title = activity.findViewById(R.id.fragment_classic_survey_point_title);
        }
        StringBuilder parts = new StringBuilder();
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            // The child fragments' class names are joined with " + ".
            parts.append(parts.length() == 0 ? "" : " + ").append(child.getClass().getSimpleName());
        }
        String screen = host.getClass().getSimpleName() + " \"" + title.getText() + "\" (" + parts + ")";
        // Several answers on one screen print one header. The pre-increment numbers screens from
        // 1.
        if (!screen.equals(lastScreen)) {
            System.out.println("[screen " + ++screens + "] " + screen);
            lastScreen = screen;
        }
        System.out.println("   answer: " + answer);
    }

    private String lastScreen;

    private void pickDate(int inputContainer) {
        say("the date 5 March 2024 from the date picker");
        click(view(inputContainer));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2 is March.
        dialog.updateDate(2024, 2, 5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Searching inside the given parent picks the right input when several rows share one id.
     */
    private void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private void click(View view) {
        view.performClick();
        // Idling 20 ms after each click runs the work the click posted before the next view is
        // read.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
