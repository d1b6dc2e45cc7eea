package co.valmera.app.ui.tutor.enquiry.details;

import android.os.Bundle;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Details of one enquiry (extra "param_enquiry"): its name, mobile, status and notes.
 */
public class EnquiryDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView details = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        details.setPadding(pad, pad, pad, pad);
        Enquiry enquiry = getIntent().getParcelableExtra("param_enquiry");
        if (enquiry != null) {
            details.setText(enquiry.getName() + "\n" + enquiry.getMobile() + "\n" + enquiry.getStatus()
                    + (enquiry.getNotes() == null ? "" : "\n" + enquiry.getNotes()));
            setTitle(enquiry.getName());
        }
        setContentView(details);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
