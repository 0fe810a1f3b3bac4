/*
 * Hosts one survey point in micro style: a card with header, title, introduction, content and
 * submit slots, plus a powered-by footer. onViewCreated drives the whole setup in a fixed order.
 * Views are found first because every later step reads the lateinit fields, then come listeners,
 * window sizing, constraints, background and colors. Next the content and submit fragments are
 * attached into their containers through pointDisplayer, and only then are the texts, header and
 * footer filled. A survey that is not full screen is treated as a popup.
 */
package com.talsano.surveys.presentation.base

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.views.MicroSurveyHeader
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

internal class MicroSurveyPointFragment : SurveyPointFragment<MicroColorScheme>() {

    /**
     * All views are assigned in findViews, which onViewCreated calls before any other step.
     */
    private lateinit var viewContainer: CardView
    private lateinit var surveyContainer: ConstraintLayout
    private lateinit var surveyHeaderView: MicroSurveyHeader
    private lateinit var surveyTitleTextView: TextView
    private lateinit var surveyIntroductionTextView: TextView
    private lateinit var poweredByContainer: ConstraintLayout
    private lateinit var poweredByText: TextView
    private lateinit var poweredByLogo: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_micro_survey_point, container, false)
    }

    override fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: MicroColorScheme,
    ) {
        findViews(view)
        setOnClickListeners(displayEngine)

        // A missing current survey or a null isFullScreen counts as not a popup; isFullScreen
        // false gives isPopup true.
        val isPopup = displayEngine.currentSurvey?.isFullScreen?.not() ?: false
        adjustWindowSize(isPopup)
        adjustConstraints(displayConfiguration.packContentAndSubmitTogether, isPopup)
        adjustViewBackground(view, colorScheme.answer)
        // Popups leave the status bar transparent, while full-screen surveys paint it with the
        // answer color.
        drawStatusBarColor(if (isPopup) Color.TRANSPARENT else colorScheme.answer)
        applyColorScheme(colorScheme)

        // The content and submit fragments go into fixed container ids inside this layout, so
        // those ids must exist in fragment_micro_survey_point.
        pointDisplayer.attachContentFragment(
            this,
            R.id.fragment_micro_survey_point_content_container
        )
        pointDisplayer.attachSubmitFragment(
            this,
            R.id.fragment_micro_survey_point_submit_container
        )
        setHtmlTextOrHide(surveyTitleTextView, pointDisplayer.surveyPoint.title)
        setHtmlTextOrHide(surveyIntroductionTextView, pointDisplayer.surveyPoint.introduction)
        setupHeader(displayEngine, pointDisplayer.surveyPoint)
        setupFooter(displayEngine, colorScheme.background)
    }

    private fun findViews(rootView: View) {
        viewContainer = rootView.findViewById(R.id.fragment_micro_survey_point_view_container)
        surveyContainer = rootView.findViewById(R.id.fragment_micro_survey_point_survey_container)
        surveyHeaderView = rootView.findViewById(R.id.fragment_micro_survey_point_card_header)
        surveyTitleTextView = rootView.findViewById(R.id.fragment_micro_survey_point_title)
        surveyIntroductionTextView =
            rootView.findViewById(R.id.fragment_micro_survey_point_introduction)
        poweredByContainer =
            rootView.findViewById(R.id.fragment_micro_survey_point_powered_by_talsano_root)
        poweredByText = rootView.findViewById(R.id.layout_micro_powered_by_talsano_label)
        poweredByLogo = rootView.findViewById(R.id.layout_micro_powered_by_talsano_image)
    }

    /**
     * A popup card wraps its content below a top margin taken from
     * talsano_micro_survey_dialog_top_space, truncated to whole pixels by toInt. A full-screen
     * card fills its parent with no top margin. The params object is changed in place.
     */
    private fun adjustWindowSize(isPopup: Boolean) {
        val marginLayoutParams = viewContainer.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.height =
            if (isPopup)
                FrameLayout.LayoutParams.WRAP_CONTENT
            else
                FrameLayout.LayoutParams.MATCH_PARENT
        val imageMargin = if (isPopup)
            resources.getDimension(R.dimen.talsano_micro_survey_dialog_top_space)
        else
            0f
        marginLayoutParams.setMargins(0, imageMargin.toInt(), 0, 0)
    }

    private fun adjustConstraints(packTogether: Boolean, isPopup: Boolean) {
        // Packing applies only to full-screen surveys that request it; otherwise the constraints
        // from the layout XML stay as they are.
        if (!packTogether || isPopup) return

        // Packed vertical chain of content and submit from the header's bottom to the footer's top
        ConstraintSet().apply {
            // clone copies the current constraints so the chain is added on top of them, and
            // applyTo writes the result back to the container.
            clone(surveyContainer)
            createVerticalChain(
                R.id.fragment_micro_survey_point_card_header, ConstraintSet.BOTTOM,
                R.id.fragment_micro_survey_point_powered_by_talsano_root, ConstraintSet.TOP,
                intArrayOf(
                    R.id.fragment_micro_survey_point_scroll_container,
                    R.id.fragment_micro_survey_point_submit_container,
                ),
                null, ConstraintSet.CHAIN_PACKED
            )
            applyTo(surveyContainer)
        }
    }

    private fun adjustViewBackground(view: View, answersColor: Int) {
        // The whole root is dimmed with the answer color at the SurveyBackgroundDim opacity.
        val backgroundColor = ColorHelper.getArgbValue(
            answersColor,
            MicroColorControlOpacity.SurveyBackgroundDim.opacityValue
        )
        view.setBackgroundColor(backgroundColor)
    }

    private fun setOnClickListeners(displayEngine: DisplayEngine) {
        surveyHeaderView.setOnCloseButtonListener { displayEngine.userClosedSurvey() }
        poweredByContainer.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                // The hosting activity is passed as is, and it is null when the fragment is not
                // attached.
                pointDisplayer.onFooterClick(activity)
            }
        })
    }

    private fun setupFooter(displayEngine: DisplayEngine, backgroundColor: Int) {
        val hideFooter = displayEngine.shouldHideFooter()
        // GONE rather than INVISIBLE, so a hidden footer takes no space and a packed chain ends
        // directly at the container's edge.
        poweredByContainer.visibility = if (hideFooter) View.GONE else View.VISIBLE

        // The label and logo share one contrast color computed from the background. SRC_IN keeps
        // only the logo's shape and fills it with that color.
        val contrastColor = ColorHelper.getContrastColor(backgroundColor)
        poweredByText.setTextColor(contrastColor)
        poweredByLogo.setColorFilter(contrastColor, PorterDuff.Mode.SRC_IN)
    }

    private fun setupHeader(displayEngine: DisplayEngine, surveyPoint: SurveyPoint) {
        // Theme and progress settings come from the current survey. Without one, a null theme is
        // passed on and the progress bar stays hidden.
        val theme = displayEngine.currentSurvey?.themeSettings
        val imageLoader = displayEngine.imageLoader
        surveyHeaderView.setupHeader(theme, imageLoader)

        val progress = displayEngine.getSurveyProgressInPercents(surveyPoint)
        val showProgress = displayEngine.currentSurvey?.settings?.showProgressBar ?: false
        surveyHeaderView.setProgressValue(
            progress,
            showProgress
        )
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        val backgroundColor = colorScheme.background
        // SRC_IN recolors the container's background drawable to the background color while
        // keeping its shape; a null filter result clears any existing filter.
        val colorFilter: ColorFilter? = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            backgroundColor,
            BlendModeCompat.SRC_IN
        )
        surveyContainer.background.colorFilter = colorFilter
        surveyHeaderView.applyColorScheme(colorScheme)
        surveyTitleTextView.setHtmlTextColor(colorScheme.question)
        surveyIntroductionTextView.setHtmlTextColor(colorScheme.question)
    }
}
