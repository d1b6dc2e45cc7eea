/*
 * Turns a list of enquiry statuses into a spinner adapter over their display names, using the
 * platform's dropdown row layout.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.widget.ArrayAdapter;

import co.valmera.app.data.model.enquiry.EnquiryStatus;

import java.util.ArrayList;

/**
 * Spinner adapter of the enquiry form's statuses: one row per status, showing its name, so the
 * spinner's selected item is the status name and getPosition(name) finds a status's row.
 * (The list-style adapter of the details screen is ui.tutor.enquiry.details.EnquiryStatusAdapter.)
 */
public class EnquiryStatusAdapter extends ArrayAdapter<String> {

    public EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> statuses) {
        // Position i in the spinner is statuses.get(i), and because rows are plain names,
        // getPosition returns the first row whose name equals the given text.
        super(context, android.R.layout.simple_spinner_dropdown_item, namesOf(statuses));
    }

    /**
     * Names are copied once, in input order; two statuses with the same name would share one
     * getPosition answer.
     */
    private static ArrayList<String> namesOf(ArrayList<EnquiryStatus> statuses) {
        ArrayList<String> names = new ArrayList<>();
        for (EnquiryStatus status : statuses) {
            names.add(status.getName());
        }
        return names;
    }
}
