/*
 * RecyclerView adapter that lists contacts with a checkbox on each row, in single-select or
 * multi-select mode, and filters them by a text query. `contacts` is always the list on screen.
 * Once filtering has started, `filteredContacts` keeps the unfiltered list, so every query
 * searches all contacts. Selection is recorded in three places: `selectedContactsMap` keyed by
 * mobile number, each ContactModel's check flag and, in single mode, `selectedContact`. The row
 * holder's onClick updates this state, and onBindViewHolder reads it back.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import app.common.DateUtils2;
import app.common.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFromContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public Context context;
    /**
     * Keyed by mobile number, so two contacts with the same number share one entry;
     * getSelectedContacts returns this map object itself.
     */
    public HashMap<String, ContactModel> selectedContactsMap = new HashMap<>();
    public ArrayList<ContactModel> contacts;
    /**
     * Null until the first filter run. Despite its name it then holds the full list, while
     * `contacts` is replaced by each result.
     */
    public ArrayList<ContactModel> filteredContacts;
    public boolean singleSelect;
    /**
     * Used only in single-select mode to decide which row is drawn checked.
     */
    public ContactModel selectedContact;

    public AddFromContactsAdapter(Context context, ArrayList<ContactModel> contacts, boolean isSingleSelect) {
        this.context = context;
        this.contacts = contacts;
        this.singleSelect = isSingleSelect;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes the list currently shown, which may be a filter result.
        ContactModel contact = contacts.get(position);
        AddFromContactsViewHolder viewHolder = (AddFromContactsViewHolder) holder;
        viewHolder.tv_contact_name.setText(contact.getName());
        viewHolder.tv_contact_number.setText(contact.getMobile());
        ImageUtils.loadImage(viewHolder.iv_contact_image, null, contact.getName());
        if (singleSelect) {
            // In single mode the checkbox follows reference equality with selectedContact and
            // ignores check flags; flags set by earlier single picks are never cleared.
            if (selectedContact != null && selectedContact == contact) {
                viewHolder.cb_contact_select.setChecked(true);
            } else  {
                viewHolder.cb_contact_select.setChecked(false);
            }
        } else {
            if (contact.isCheck()) {
                viewHolder.cb_contact_select.setChecked(true);
            } else {
                viewHolder.cb_contact_select.setChecked(false);
            }
        }

        // The footer appears only under the last row of the shown list, so after filtering it
        // moves to the last match.
        if (position == contacts.size() - 1) {
            viewHolder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.common_layout_footer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_from_contacts, parent, false);
        return new AddFromContactsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<ContactModel> filteredList = new ArrayList<>();

                // Keep the full list on first use so later queries filter all contacts
                if (filteredContacts == null) {
                    filteredContacts = contacts;
                }
                // A null query leaves results.values null, and publishResults then keeps the shown
                // list unchanged.
                if (charSequence != null) {
                    if (filteredContacts != null && filteredContacts.size() > 0) {
                        for (ContactModel contact : filteredContacts) {
                            boolean check1 = DateUtils2.matchesQuery(contact.getName(), String.valueOf(charSequence));
                            boolean check2 = DateUtils2.matchesQuery(contact.getMobile(), String.valueOf(charSequence));
                            // A contact is kept if either its name or its number matches the
                            // query.
                            if (check1 || check2) {
                                filteredList.add(contact);
                            }
                        }
                    }

                    results.values = filteredList;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // Replacing the reference rather than the contents keeps the full list intact
                    // in filteredContacts for the next query.
                    contacts = (ArrayList<ContactModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public HashMap<String, ContactModel> getSelectedContacts() {
        return selectedContactsMap;
    }

    /**
     * Both lists are refilled in place rather than replaced. filteredContacts is refreshed only
     * once filtering has started, so later queries search the new data.
     */
    public void updateContacts(ArrayList<ContactModel> newList) {
        contacts.clear();
        contacts.addAll(newList);
        if(filteredContacts != null) {
            filteredContacts.clear();
            filteredContacts.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public class AddFromContactsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_contact_image)
        public CircularImageView iv_contact_image;

        @BindView(R.id.tv_contact_name)
        public TextView tv_contact_name;

        @BindView(R.id.tv_contact_number)
        public TextView tv_contact_number;

        @BindView(R.id.cb_contact_select)
        public CheckBox cb_contact_select;

        @BindView(R.id.layout_add_from_contacts)
        public LinearLayout layout_add_from_contacts;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        public AddFromContactsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cb_contact_select, R.id.layout_add_from_contacts})
        public void onClick() {

            // NO_POSITION occurs when the row is being removed or laid out; such a tap is ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            ContactModel contact = contacts.get(getAdapterPosition());

            // Single mode: the map is emptied and holds only this contact. notifyDataSetChanged
            // rebinds every row, so the checkbox of the previous choice is drawn unchecked.
            if (singleSelect) {
                selectedContact = contact;
                cb_contact_select.setChecked(true);
                selectedContactsMap.clear();
                contact.setCheck(true);
                selectedContactsMap.put(contact.getMobile(), contact);
                notifyDataSetChanged();
            } else  {

                // Multi mode toggles on the contact's flag. For example, tapping a checked contact
                // removes its number from the map, and tapping again puts it back.
                if (contact.isCheck()) {
                    selectedContactsMap.remove(contact.getMobile());
                    contact.setCheck(false);
                    cb_contact_select.setChecked(false);
                } else {
                    // If another contact with the same number is already stored, that entry is
                    // kept and this contact only gets its flag set.
                    if (!selectedContactsMap.containsKey(contact.getMobile())) {
                        selectedContactsMap.put(contact.getMobile(), contact);
                    }
                    contact.setCheck(true);
                    cb_contact_select.setChecked(true);
                }
            }
        }
    }
}
