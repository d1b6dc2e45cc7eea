package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Filters of the enquiries list: receives the current filter lists as extras and returns them
 * (param_statuses, param_followups, ... as received) when applied.
 */
public class EnquiryFilterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button apply = new Button(this);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> {
            Intent result = new Intent();
            if (getIntent().getExtras() != null) {
                result.putExtras(getIntent().getExtras());
            }
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        setContentView(apply);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
