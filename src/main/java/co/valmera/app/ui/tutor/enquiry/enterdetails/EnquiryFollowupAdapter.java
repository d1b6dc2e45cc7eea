/*
 * Turns a list of follow-up types into a spinner adapter over their names, using the platform's
 * dropdown row layout.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.widget.ArrayAdapter;

import co.valmera.app.data.model.enquiry.EnquiryFollowup;

import java.util.ArrayList;

/**
 * Spinner adapter of the enquiry form's follow-up types: one row per type, showing its name, so the
 * spinner's selected item is the type's name.
 */
public class EnquiryFollowupAdapter extends ArrayAdapter<String> {

    public EnquiryFollowupAdapter(Context context, ArrayList<EnquiryFollowup> followups) {
        // The names are copied into a new list once, so later changes to followups do not reach
        // the spinner; position i still matches followups.get(i).
        super(context, android.R.layout.simple_spinner_dropdown_item, namesOf(followups));
    }

    /**
     * Keeps input order and duplicates; an empty input gives an empty spinner.
     */
    private static ArrayList<String> namesOf(ArrayList<EnquiryFollowup> followups) {
        ArrayList<String> names = new ArrayList<>();
        for (EnquiryFollowup followup : followups) {
            names.add(followup.getName());
        }
        return names;
    }
}
