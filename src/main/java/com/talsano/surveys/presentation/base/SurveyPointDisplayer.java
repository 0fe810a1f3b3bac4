package com.talsano.surveys.presentation.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.models.SubmitValidationType;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;
import com.talsano.surveys.helpers.BehaviourObservable;
import com.talsano.surveys.helpers.url.UrlBuilder;
import com.talsano.surveys.helpers.url.UrlBuilderImpl;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.listeners.ContentListener;

import java.util.List;

/**
 * Shows one survey point: puts its content and submit fragments (from the survey's design) into
 * the host fragment, passes the content's validation state to the submit fragment, and on submit
 * validates the content, collects its answers and hands the resulting action to the display engine.
 */
public abstract class SurveyPointDisplayer<T extends SurveyPoint> implements SubmitListener, ContentListener {

    protected T surveyPoint;
    protected final DesignFactory designFactory;

    private final DisplayEngine displayEngine;
    private final UrlBuilder urlBuilder = new UrlBuilderImpl();
    // A new observer gets the last state, so the submit fragment learns it whenever it starts.
    private final BehaviourObservable<Boolean> contentInitialValidationStateObservable = new BehaviourObservable<>();
    private ContentFragment contentFragment;

    public SurveyPointDisplayer(T surveyPoint, DisplayEngine displayEngine) {
        this.surveyPoint = surveyPoint;
        this.displayEngine = displayEngine;
        // Read once at construction from the running survey. Building a displayer with no survey
        // running throws.
        this.designFactory = displayEngine.getDesignFactory();
    }

    public abstract DisplayConfiguration getDisplayConfiguration();

    protected abstract ContentFragment prepareContentFragment();

    /**
     * A plain submit button, disabled while the content reports an incomplete answer.
     */
    protected SubmitFragment prepareSubmitFragment(Context context) {
        return designFactory.createDefaultSubmitFragment(
                getSubmitTextForQuestion(context),
                getHideFooterForSurvey(),
                SubmitValidationType.DISABLED
        );
    }

    /**
     * answer is the submitting fragment's own and may be null. allAnswers are the content's
     * answers, already validated.
     */
    protected abstract SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> allAnswers);

    public boolean getHideFooterForSurvey() {
        return displayEngine.shouldHideFooter();
    }

    public String getSubmitTextForQuestion(Context context) {
        return context.getString(R.string.button_next);
    }

    public void attachContentFragment(Fragment host, int containerId) {
        // The point type's starting state comes first; the content may update it once its view exists.
        contentInitialValidationStateObservable.notifyObservers(getDisplayConfiguration().getInitialValidationState());
        // The content gets both listeners, so it can submit directly and report its validation
        // state.
        contentFragment = prepareContentFragment();
        contentFragment.setSubmitListener(this);
        contentFragment.setContentListener(this);
        // replace drops a fragment left from an earlier attach. The commit runs later, so the
        // fragment has no view when this returns.
        host.getChildFragmentManager().beginTransaction().replace(containerId, contentFragment).commit();
    }

    public void attachSubmitFragment(Fragment host, int containerId) {
        SubmitFragment submitFragment = prepareSubmitFragment(host.requireContext());
        submitFragment.setSubmitListener(this);
        submitFragment.setContentInitialValidationStateObservable(contentInitialValidationStateObservable);
        host.getChildFragmentManager().beginTransaction().replace(containerId, submitFragment).commit();
    }

    @Override
    public void notifyContentInitialValidationStateUpdate(boolean isValid) {
        contentInitialValidationStateObservable.notifyObservers(isValid);
    }

    /**
     * The answer comes from whichever fragment submitted (null from a plain submit button); the
     * content's own answers are collected only after it has validated them.
     */
    @Override
    public void onSubmit(SurveyAnswer answer) {
        // Requires attachContentFragment first. An invalid answer leaves the point on screen and
        // sends nothing.
        if (!contentFragment.validateAnswer()) {
            return;
        }
        List<SurveyAnswer> allAnswers = contentFragment.getAnswer();
        displayEngine.onAnswerAction(resolveAnswerAction(answer, allAnswers));
    }

    public void onFooterClick(FragmentActivity activity) {
        // The click is dropped when no activity is given.
        if (activity == null) {
            return;
        }
        // Requires a running survey; getCurrentSurvey is null once the survey has ended.
        String url = urlBuilder.buildPoweredByTalsanoUrl(displayEngine.getCurrentSurvey().id);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
