/*
 * Builds the whole screen in code: a scrolling column with a header and a set of check boxes for
 * each filter list, followed by an OK button. Lists are read from the intent in the fixed LISTS
 * order and stored in that order, so lists.get(i) always belongs to LISTS[i]. Each check box
 * writes its tick straight into its Selectable, so Apply only has to send the same objects back.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;

/**
 * Filters of the enquiries list: receives the current filter lists as extras (param_statuses,
 * param_followups, ...), shows each item as a check box, and on Apply returns the same lists with
 * the ticks applied (statuses and follow-up types offered when not set yet), plus param_is_any_set (whether any item is ticked).
 */
public class EnquiryFilterActivity extends BaseActivity {

    /**
     * Extra keys, in both display and result order. A header is its key with the param_ prefix
     * removed and underscores turned into spaces, so param_class_sub shows as "class sub".
     */
    static final String[] LISTS = {"param_statuses", "param_followups", "param_date", "param_activity_status",
            "param_assignee", "param_class_sub", "param_sources"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ArrayList<ArrayList<Selectable>> lists = new ArrayList<>();
        for (String key : LISTS) {
            ArrayList<Selectable> items = getIntent().getParcelableArrayListExtra(key);
            // Only statuses and follow-ups have defaults; any other missing list stays null.
            if (items == null) items = defaults(key);
            // Added even when null or empty, so positions keep lining up with LISTS.
            lists.add(items);
            if (items == null || items.isEmpty()) continue;
            TextView header = new TextView(this);
            header.setText(key.substring("param_".length()).replace('_', ' '));
            root.addView(header);
            for (Selectable item : items) {
                CheckBox box = new CheckBox(this);
                box.setText(item.getItemName());
                box.setChecked(item.isSelected());
                // The item itself is changed rather than a copy, so the Apply handler reads the
                // ticks from these same lists.
                box.setOnCheckedChangeListener((b, checked) -> item.setIsSelected(checked));
                root.addView(box);
            }
        }
        Button apply = new Button(this);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> {
            Intent result = new Intent();
            boolean anySet = false;
            for (int i = 0; i < LISTS.length; i++) {
                // A list that was null is left out of the result entirely; an empty list is still
                // sent.
                if (lists.get(i) == null) continue;
                result.putParcelableArrayListExtra(LISTS[i], lists.get(i));
                // anySet turns true once any item in any returned list is ticked. A screen where
                // every list is empty returns false.
                for (Selectable item : lists.get(i)) anySet |= item.isSelected();
            }
            result.putExtra("param_is_any_set", anySet);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        root.addView(apply);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /** The choices of a filter never set before: the enquiry statuses and follow-up types. */
    static ArrayList<Selectable> defaults(String key) {
        ArrayList<Selectable> items = null;
        if (key.equals("param_statuses")) {
            items = new ArrayList<>();
            for (EnquiryStatus status : EnquiryStatus.getEnquiryStatuses()) {
                // Ids are assigned by position starting at 1: the first status gets 1, the second
                // gets 2, following the order of getEnquiryStatuses.
                items.add(new NameId(items.size() + 1, status.getName()));
            }
        } else if (key.equals("param_followups")) {
            items = new ArrayList<>(EnquiryFollowup.getEnquiryFollowups());
        }
        return items;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
