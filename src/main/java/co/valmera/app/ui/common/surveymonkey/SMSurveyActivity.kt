/*
 * Takes a fragment prepared elsewhere from a static field of the application class and shows it in
 * the survey container. The field is cleared only when the screen really finishes, so a rotation
 * or other recreation can still find it.
 */
package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.stdy.R

/**
 * Shows the org's SurveyMonkey survey that a home prepared (ValmeraApplication.feedbackFragment)
 * for the hash in PARAM_SURVEY_MONKEY_HASH; with no survey prepared it closes at once.
 */
class SMSurveyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sm_survey)
        val fragment = ValmeraApplication.feedbackFragment
        if (fragment == null) {
            finish()
            return
        }
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // the first start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.survey_container, fragment)
                .commit()
        }
    }

    override fun onDestroy() {
        // The survey is shown once: the prepared fragment is dropped with the screen.
        if (isFinishing) {
            ValmeraApplication.feedbackFragment = null
        }
        super.onDestroy()
    }
}
