package com.talsano.surveys

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.ErrorDisplayer

/**
 * Hosts the survey that the display engine is showing, one point fragment at a time.
 */
internal class SurveyActivity : FragmentActivity() {

    /**
     * One per activity.
     */
    private val errorDisplayer = ErrorDisplayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The survey theme (translucent, no action bar) is set here, before the window is made.
        setTheme(R.style.Theme_Talsano_Survey)
        // Point fragments are not restored: they need their displayer, so the engine shows the
        // current point again.
        super.onCreate(null)
        setContentView(R.layout.activity_talsano_survey)
        // Attached after the layout is set, so the container exists for point fragments.
        getDisplayEngine().attachActivity(this)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the engine stops using this activity first.
        getDisplayEngine().detachActivity(this)
        super.onDestroy()
    }

    fun getDisplayEngine(): DisplayEngine = TalsanoSurveys.displayEngine

    fun getErrorDisplayer(): ErrorDisplayer = errorDisplayer

    fun showSurveyPointFragment(fragment: Fragment) {
        // replace keeps a single point fragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_talsano_survey_container, fragment)
            .commit()
    }
}
