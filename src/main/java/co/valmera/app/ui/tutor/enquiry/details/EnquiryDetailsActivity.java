package co.valmera.app.ui.tutor.enquiry.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;

/**
 * Details of one enquiry (extra "param_enquiry"): its name, mobile, status and notes. When the
 * caller allows it ("PARAM_IS_EDITABLE"), Edit opens EditEnquiryActivity; a saved edit returns
 * RESULT_OK to the caller, which then reloads its list.
 */
public class EnquiryDetailsActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView details = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        details.setPadding(pad, pad, pad, pad);
        root.addView(details);
        Enquiry enquiry = getIntent().getParcelableExtra("param_enquiry");
        if (enquiry != null) {
            details.setText(enquiry.getName() + "\n" + enquiry.getMobile() + "\n" + enquiry.getStatus()
                    + (enquiry.getNotes() == null ? "" : "\n" + enquiry.getNotes()));
            setTitle(enquiry.getName());
            if (getIntent().getBooleanExtra("PARAM_IS_EDITABLE", false)) {
                Button edit = new Button(this);
                edit.setText("Edit");
                edit.setOnClickListener(v -> startActivityForResult(new Intent(this, EditEnquiryActivity.class)
                        .putExtra("param_enquiry", enquiry)
                        .putExtra("PARAM_IS_EDITABLE", true), REQUEST_EDIT));
                root.addView(edit);
            }
        }
        setContentView(root);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
