/*
 * Runs SurveyActivity against a local survey API and checks each question type in the micro and
 * classic designs: answers posted, branching to the next point, validation, the footer,
 * call-to-action links and layout. show() loads the configuration, trims the survey to start at a
 * given point, optionally edits it, starts it through the display engine and builds the activity
 * from the started intent. Taps go through click(), which idles the looper so the next point is
 * laid out. assertAnswered polls the API's recorded posts, because answers are sent outside the
 * looper.
 */
package com.talsano.surveys.presentation

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talsano.surveys.R
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.SurveyTestSupport
import com.talsano.surveys.TalsanoSurveys
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.ThemeSettings
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.environment.ApiUrlsProvider
import com.talsano.surveys.infrastructure.environment.WorkspaceKeyProvider
import com.talsano.surveys.infrastructure.network.TalsanoApi
import com.talsano.surveys.infrastructure.serialization.MoshiFactory
import com.talsano.surveys.utils.ContactFormValidator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.SurveyApiStandIn
import java.io.File
import java.time.Duration

// A tall screen shows every answer row at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SurveyScreensTest {
    private lateinit var api: SurveyApiStandIn
    private lateinit var app: Application
    private lateinit var activity: SurveyActivity

    @Before
    fun setUp() {
        api = SurveyApiStandIn.start(File("stubs/data/survey-api/workspaces.json"))
        app = RuntimeEnvironment.getApplication()
        SurveyTestSupport.pointLibraryAt(app, api.baseUrl(), "demo-workspace")
        TalsanoSurveys.initialize(app)
    }

    @After
    fun tearDown() = api.close()

    /**
     * Each call loads the configuration from the API again; show() changes the points and theme of
     * the survey it gets.
     */
    private fun surveys() =
        TalsanoApi(ApiUrlsProvider(app, WorkspaceKeyProvider(app), Logger()), MoshiFactory.create()).loadConfig().surveys

    /** Shows the survey from the stand-in's data, starting at the given point. */
    private fun show(surveyId: String, fromPointId: Long, edit: (Survey) -> Unit = {}) {
        // List elements are nullable, hence the !! on each one and on the result.
        val survey = surveys().first { it!!.id == surveyId }!!
        // Drops the points before the start id; an id no point has, such as 0, drops them all, and
        // the edit then supplies the points.
        survey.points = survey.points.dropWhile { it.id != fromPointId }
        edit(survey)
        TalsanoSurveys.displayEngine.startSurvey(survey)
        // The intent is the one startSurvey started; setup() runs the activity up to resumed.
        activity = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
    }

    // A frame's time passes too, so views are laid out (the recycler binds its rows then).
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun click(id: Int) = click(view<View>(id))

    /**
     * Looks for the micro title first and falls back to the classic one, so it works for both
     * designs.
     */
    private fun title(): String =
        (activity.findViewById<TextView?>(R.id.fragment_micro_survey_point_title)
            ?: view<TextView>(R.id.fragment_classic_survey_point_title)).text.toString()

    /** Waits for an answers post of the point that contains the JSON. */
    private fun assertAnswered(pointId: Long, json: String) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // The body must begin with this point's id followed by a comma, so point 101 does not
            // match posts for 1010.
            if (api.posts().any { it.kind == "answers" && it.body.startsWith("{\"survey_point_id\":$pointId,") && it.body.contains(json) }) return
            Thread.sleep(20)
        }
        throw AssertionError("no answers $json for $pointId in ${api.posts()}")
    }

    private fun pickDate(container: Int) {
        click(container)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months count from zero, so (2024, 2, 5) is 5 March 2024, shown as 05/03/2024 and sent as
        // 2024-03-05.
        dialog.updateDate(2024, 2, 5)
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * Defaults to the micro text input id; classic callers pass their own.
     */
    private fun type(parent: View, text: String, id: Int = R.id.view_micro_talsano_text_input) =
        parent.findViewById<EditText>(id).setText(text)

    @Test
    fun microNpsScorePicksNextPointAndAnswersReachApi() {
        show("micro-app-feedback", 101)
        val scores = view<ViewGroup>(R.id.fragment_micro_nps_scores)
        // Eleven scores, 0 to 10.
        assertEquals(11, scores.childCount)
        // A second tap before the next frame is ignored.
        scores.getChildAt(7).performClick()
        click(scores.getChildAt(7))
        assertEquals("Which features do you use?", title())
        // The second of seven points: 1 * 100 / 7.
        assertEquals(14, view<ProgressBar>(R.id.view_micro_survey_header_progress).progress)
        assertAnswered(101, "[{\"content\":\"7\"}]")
        assertTrue(api.posts().any { it.kind == "seen" && it.surveyId == "micro-app-feedback" })
        Thread.sleep(200)
        // After a real wait, there is still one answers post, so the ignored tap posted nothing.
        assertEquals(1, api.posts().count { it.kind == "answers" })

        show("micro-app-feedback", 101)
        // Score 6 branches to a different point than 7.
        click(view<ViewGroup>(R.id.fragment_micro_nps_scores).getChildAt(6))
        assertEquals("What could we do better?", title())
    }

    @Test
    fun microMultipleChoiceSendsSelectedOptionsWithComment() {
        show("micro-app-feedback", 102)
        val rows = view<ViewGroup>(R.id.multiple_question_recycler)
        click(rows.getChildAt(0))
        click(rows.getChildAt(3))
        type(rows.getChildAt(3), "Exams")
        click(R.id.fragment_micro_default_submit_button)
        // Rows 0 and 3 give answer ids 1021 and 1024; the text typed into row 3 goes with 1024.
        assertAnswered(102, "[{\"question_answer_id\":1021},{\"content\":\"Exams\",\"question_answer_id\":1024}]")
        assertEquals("When did you start using the app?", title())
    }

    @Test
    fun microTextThenDateEnablesSubmitOncePicked() {
        show("micro-app-feedback", 103)
        type(view(R.id.fragment_micro_question_text_input), "Faster scans")
        click(R.id.fragment_micro_default_submit_button)
        assertAnswered(103, "\"content\":\"Faster scans\"")

        assertEquals("When did you start using the app?", title())
        // Submit stays disabled until a date is picked.
        assertFalse(view<View>(R.id.fragment_micro_default_submit_button).isEnabled)
        pickDate(R.id.fragment_micro_question_date_input_container)
        assertEquals("05/03/2024", view<TextView>(R.id.fragment_micro_question_date_input).text.toString())
        assertTrue(view<View>(R.id.fragment_micro_default_submit_button).isEnabled)
        click(R.id.fragment_micro_default_submit_button)
        assertAnswered(104, "\"content\":\"2024-03-05\"")
        assertEquals("How happy are you with scanning?", title())
    }

    @Test
    fun microSmileyScaleOfFiveBranchesOnTheFace() {
        show("micro-app-feedback", 105)
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_micro_smiley_scale_extremely_unhappy).visibility)
        click(R.id.fragment_micro_smiley_scale_unhappy)
        // "Unsatisfied" with answer id 1052 leads to the contact point; the happy face skips to
        // the end.
        assertAnswered(105, "{\"content\":\"Unsatisfied\",\"question_answer_id\":1052}")
        assertEquals("May we contact you?", title())

        show("micro-app-feedback", 105)
        click(R.id.fragment_micro_smiley_scale_happy)
        assertEquals("Thank you!", title())
    }

    @Test
    fun microFormChecksRequiredFieldsEmailAndConfirmation() {
        show("micro-app-feedback", 106)
        val submit = view<View>(R.id.fragment_micro_default_submit_button)
        val form = view<ViewGroup>(R.id.fragment_micro_form_container)
        // Four rows, with submit disabled until the first two hold text.
        assertEquals(4, form.childCount)
        assertFalse(submit.isEnabled)
        type(form.getChildAt(0), "Ada")
        assertFalse(submit.isEnabled)
        type(form.getChildAt(1), "ada@")
        // "ada@" passes the lenient first check that enables submit, not the full email check made
        // on submit.
        assertTrue(submit.isEnabled)

        click(submit)
        // Submitting with that email shows the error under the email row.
        assertEquals(View.VISIBLE, form.getChildAt(1).findViewById<View>(R.id.view_micro_talsano_text_input_error).visibility)
        type(form.getChildAt(1), "ada@example.com")
        click(submit)
        // The unticked confirmation blocks the answer with a toast, and the point stays.
        assertEquals("Please confirm to continue.", ShadowToast.getTextOfLatestToast())
        assertEquals("May we contact you?", title())

        click(form.getChildAt(3))
        click(submit)
        // Only the name and email are posted; the confirmation tick is not.
        assertAnswered(106, "[{\"answer_type\":\"first_name\",\"content\":\"Ada\"},{\"answer_type\":\"email\",\"content\":\"ada@example.com\"}]")
        assertEquals("Thank you!", title())
    }

    @Test
    fun microCtaLinkEndsSurveyAndFooterAndCloseWork() {
        show("micro-app-feedback", 107)
        click(R.id.fragment_micro_survey_point_powered_by_talsano_root)
        val footer = shadowOf(app).nextStartedActivity
        // The footer opens a view intent whose query ends with the survey id.
        assertEquals(Intent.ACTION_VIEW, footer.action)
        assertTrue(footer.dataString!!.startsWith("https://brand.example/?utm_source="))
        assertTrue(footer.dataString!!.endsWith("&utm_term=micro-app-feedback"))

        assertEquals("Rate us", view<TextView>(R.id.fragment_micro_cta_submit_button).text.toString())
        click(R.id.fragment_micro_cta_submit_button)
        // The call to action finishes the activity and posts cta_success before the link opens.
        assertTrue(activity.isFinishing)
        assertAnswered(107, "\"cta_success\":true")
        // The link opens once the fragment animation has had its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("https://store.example/apps/garritro", shadowOf(app).nextStartedActivity.dataString)

        // Full screen packs the button right under the title: the classic survey's data sets
        // "full_screen", here with the micro survey's point and theme.
        show("classic-results-survey", 0) { it.points = surveys()[0]!!.points.filter { point -> point.id == 107L }; it.themeSettings = surveys()[0]!!.themeSettings }
        val scroll = view<View>(R.id.fragment_micro_survey_point_scroll_container).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintSet.CHAIN_PACKED, scroll.verticalChainStyle)

        // With true as the third ThemeSettings argument, the footer is gone.
        show("micro-app-feedback", 101) { it.themeSettings = ThemeSettings(it.themeSettings.colorScheme, null, true) }
        assertEquals(View.GONE, view<View>(R.id.fragment_micro_survey_point_powered_by_talsano_root).visibility)
        click(R.id.view_micro_survey_header_close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun classicSmileyScaleOfThreeBranchesOnTheFace() {
        show("classic-results-survey", 201)
        // The three-face scale hides the extreme faces that the five-face scale shows.
        assertEquals(View.GONE, view<View>(R.id.fragment_classic_smiley_scale_extremely_unsatisfied).visibility)
        click(R.id.fragment_classic_smiley_scale_unsatisfied)
        assertEquals("Anything missing on this screen?", title())

        show("classic-results-survey", 201)
        click(R.id.fragment_classic_smiley_scale_neutral)
        assertAnswered(201, "{\"content\":\"Neutral\",\"question_answer_id\":2012}")
        assertEquals("When was your last exam?", title())
    }

    @Test
    fun classicDateTextAndNpsAnswerInOrder() {
        show("classic-results-survey", 202)
        click(R.id.fragment_classic_default_submit_button)
        // Submitting with no date gives a toast and posts nothing.
        assertEquals("Please select a date.", ShadowToast.getTextOfLatestToast())
        pickDate(R.id.fragment_classic_question_date_input_container)
        click(R.id.fragment_classic_default_submit_button)
        assertAnswered(202, "\"content\":\"2024-03-05\"")

        // The classic text input is searched from the whole window, under its own id.
        type(activity.window.decorView, "More charts", R.id.fragment_classic_question_text_input)
        click(R.id.fragment_classic_default_submit_button)
        assertAnswered(203, "\"content\":\"More charts\"")

        assertEquals("How likely are you to recommend us to a colleague?", title())
        // Score 10 leads to the contact point.
        click(R.id.talsano_score_10)
        assertAnswered(204, "\"content\":\"10\"")
        assertEquals("Stay in touch", title())
    }

    @Test
    fun classicFormChecksRequiredFieldsAndConfirmation() {
        show("classic-results-survey", 205)
        val form = view<ViewGroup>(R.id.fragment_classic_form_container)
        click(R.id.fragment_classic_default_submit_button)
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast())
        assertEquals("Your data stays with us.", view<TextView>(R.id.fragment_classic_form_security_info).text.toString())

        // The first row, last name, stays empty and is still posted with empty content.
        type(form.getChildAt(1), "kim@example.com", R.id.view_talsano_input_text)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            form.getChildAt(1).findViewById<EditText>(R.id.view_talsano_input_text).inputType)
        click(R.id.fragment_classic_default_submit_button)
        // With the email filled, the only thing missing is the tick.
        assertEquals("Please tick the confirmation box.", ShadowToast.getTextOfLatestToast())
        click(form.getChildAt(2))
        click(R.id.fragment_classic_default_submit_button)
        assertAnswered(205, "[{\"answer_type\":\"last_name\",\"content\":\"\"},{\"answer_type\":\"email\",\"content\":\"kim@example.com\"}]")
        assertEquals("Want a tour?", title())
    }

    @Test
    fun classicFormReadsInputsAndCheckboxWhateverTheFieldOrder() {
        // The micro form's order: security info before the confirmation.
        show("classic-results-survey", 0) { it.points = surveys()[0]!!.points.filter { point -> point.id == 106L } }
        val form = view<ViewGroup>(R.id.fragment_classic_form_container)
        type(form.getChildAt(0), "Ada", R.id.view_talsano_input_text)
        type(form.getChildAt(1), "ada@example.com", R.id.view_talsano_input_text)
        click(form.getChildAt(2))
        click(R.id.fragment_classic_default_submit_button)
        assertAnswered(106, "[{\"answer_type\":\"first_name\",\"content\":\"Ada\"},{\"answer_type\":\"email\",\"content\":\"ada@example.com\"}]")
    }

    @Test
    fun classicCtaNextCloseAndLinkAndHeaderClose() {
        show("classic-results-survey", 206)
        assertEquals("Show me", view<TextView>(R.id.fragment_classic_cta_submit_button).text.toString())
        // The first call to action moves to point 207, whose own call to action finishes the
        // survey.
        click(R.id.fragment_classic_cta_submit_button)
        assertEquals("That's all, thanks!", title())
        click(R.id.fragment_classic_cta_submit_button)
        assertAnswered(207, "\"cta_success\":true")
        assertTrue(activity.isFinishing)

        show("classic-results-survey", 201)
        click(R.id.fragment_classic_survey_point_close)
        assertTrue(activity.isFinishing)

        // The micro survey's link point, shown in the classic design.
        show("classic-results-survey", 0) { it.points = surveys()[0]!!.points.filter { point -> point.id == 107L } }
        click(R.id.fragment_classic_cta_submit_button)
        assertTrue(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("https://store.example/apps/garritro", shadowOf(app).nextStartedActivity.dataString)

        // The link point followed by another: with no app for the link, the next screen says so.
        show("classic-results-survey", 0) { it.points = surveys().flatMap { survey -> survey!!.points }.filter { point -> point.id == 107L || point.id == 207L } }
        // Robolectric now checks that some activity handles each intent, and none handles the
        // link.
        shadowOf(app).checkActivities(true)
        click(R.id.fragment_classic_cta_submit_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("That's all, thanks!", title())
        // The link fails, a toast says so, and the survey goes on to the next point.
        assertEquals(app.getString(R.string.talsano_error_uri_app_missing), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w700dp-h1000dp")
    fun microWideScreenButtonWrapsItsTextWhenFooterIsHidden() {
        show("micro-app-feedback", 103) { it.themeSettings = ThemeSettings(it.themeSettings.colorScheme, null, true) }
        val params = view<View>(R.id.fragment_micro_default_submit_button).layoutParams as ConstraintLayout.LayoutParams
        // On a wide screen with the footer hidden, the submit button wraps its text within its
        // constraints.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width)
        assertTrue(params.constrainedWidth)
    }

    @Test
    fun contactFormValidatorRules() {
        with(ContactFormValidator) {
            // The full email check rejects "ada@", while the initial check accepts it.
            assertTrue(getValidatorForTextFormField("email")("ada@example.com"))
            assertFalse(getValidatorForTextFormField("email")("ada@"))
            assertTrue(getInitialValidatorForTextFormField("email")("ada@"))
            // A blank first name fails, and security info always passes.
            assertFalse(getValidatorForTextFormField("first_name")(" "))
            assertTrue(getValidatorForTextFormField("security_info")(""))
            // Only the confirmation checkbox must be ticked; other checkbox fields pass unticked.
            assertFalse(getValidatorForCheckboxFormField("confirmation")(false))
            assertTrue(getValidatorForCheckboxFormField("email")(false))
            // "phone" has no error message, so it gives an empty string.
            assertEquals("", getErrorMessageForFormField(app, "phone"))
            val forms = surveys().flatMap { it!!.points }.filterIsInstance<SurveyFormSurveyPoint>()
            assertTrue(doesSurveyFormPointContainRequiredFormField(forms[0]))
            // Leaving only the confirmation field gives false, so confirmation alone does not
            // count as a required field.
            forms[0].allFields.removeAll { it.fieldType != "confirmation" }
            assertFalse(doesSurveyFormPointContainRequiredFormField(forms[0]))
        }
    }
}
