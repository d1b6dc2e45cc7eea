package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.stdy.R

/**
 * Shows the SurveyMonkey survey a home screen found open (ValmeraApplication.feedbackFragment,
 * for the survey hash in "PARAM_SURVEY_MONKEY_HASH"); closes at once when there is none.
 */
class SMSurveyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.fl_survey_container }
        setContentView(container)
        val fragment = ValmeraApplication.feedbackFragment
        if (fragment == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_survey_container, fragment).commit()
        }
    }

    companion object {
        const val PARAM_SURVEY_MONKEY_HASH = "PARAM_SURVEY_MONKEY_HASH"
    }
}
