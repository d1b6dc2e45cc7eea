/*
 * Builds its whole screen in code as one TextView, whose text is the only thing the view-type
 * extra changes.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.os.Bundle;
import android.widget.TextView;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Caretaker settings of a feature (extra "PARAM_VIEW_TYPE": 102 enquiries); names the feature
 * whose caretakers are managed.
 */
public class CaretakerSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // A missing extra reads as 0 and, like any value other than 102, gives the generic title.
        title.setText(getIntent().getIntExtra("PARAM_VIEW_TYPE", 0) == 102 ? "Enquiry caretakers" : "Caretakers");
        setContentView(title);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
