/*
 * Hosts the contact list fragment and acts as its listener: a selection becomes the activity
 * result and the screen closes. Only the first selected contact is returned, even when the
 * fragment delivers several. An empty selection and the up button both close with RESULT_CANCELED.
 */
package co.valmera.app.ui.common.pickcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.stdy.R;

/**
 * Picks one of the phone's contacts and hands it back (RESULT_OK) as a one-item
 * "param_selected_contacts" list; backing out returns RESULT_CANCELED.
 */
public class PickContactActivity extends BaseActivity implements SelectContactsFragment.OnFragmentInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent_from_contacts);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After a recreation the fragment manager restores the fragment under its tag, so it is
        // added only on a first start and never twice.
        if (getSupportFragmentManager().findFragmentByTag(SelectContactsFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, SelectContactsFragment.newInstance(true), SelectContactsFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactList) {
        // A null or empty list finishes as a cancel rather than as an empty OK result.
        if (contactList == null || contactList.isEmpty()) {
            cancel();
            return;
        }
        ArrayList<ContactModel> picked = new ArrayList<>();
        // Only index 0 survives, so a list of three contacts returns just the first.
        picked.add(contactList.get(0));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("param_selected_contacts", picked));
        finish();
    }

    @Override
    public void onCancelled() {
        // The fragment calls this at the end of its setup: the picker stays open.
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Treated as a cancel, so the caller sees RESULT_CANCELED just as it does when the
            // user backs out.
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
