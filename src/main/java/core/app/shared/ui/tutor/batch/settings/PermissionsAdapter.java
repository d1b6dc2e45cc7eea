/*
 * Binds a list of co-owner permission models to RecyclerView rows. The constructor keeps the
 * caller's list itself, not a copy, so each switch listener writes its toggle into an object the
 * caller also holds, and then reports it through PermissionListener. setArchiveStatus rebinds
 * every row so that each switch's enabled state follows the new value.
 */
package core.app.shared.ui.tutor.batch.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.stdy.R;

/**
 * The co-owner permissions of a batch, one switch each. Toggling a switch stores the new value
 * (1 on, 0 off) in its model and tells the listener. An archived batch shows the switches
 * disabled.
 */
public class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.PermissionHolder> {

    public interface PermissionListener {
        void onPermissionToggled(BatchCoownerSettingsModel model);
    }

    private final Context context;
    private final ArrayList<BatchCoownerSettingsModel> settings;
    private final PermissionListener listener;
    /**
     * A value of 1 means archived; any other value, including the default 0, leaves the switches
     * enabled.
     */
    private int isArchive;

    public PermissionsAdapter(Context context, ArrayList<BatchCoownerSettingsModel> settings, PermissionListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.settings = settings != null ? settings : new ArrayList<>();
        this.listener = listener;
    }

    public void setArchiveStatus(int isArchive) {
        this.isArchive = isArchive;
        // Every row is rebound because onBindViewHolder is the only place that reads isArchive
        // into a switch.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PermissionHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
        BatchCoownerSettingsModel model = settings.get(position);
        // Falls back to the type when the model has no name, so a nameless permission still shows
        // a label.
        holder.tv_permission_name.setText(model.getName() != null ? model.getName() : model.getType());
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener; without this, setting the checked state would write into the
        // previous model and report a toggle the user never made.
        holder.switch_permission.setOnCheckedChangeListener(null);
        // Only a value of exactly 1 shows as on; 0 and every other value show as off.
        holder.switch_permission.setChecked(model.getValue() == 1);
        holder.switch_permission.setEnabled(isArchive != 1);
        holder.switch_permission.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The model is changed before the listener runs, so the listener sees the new value;
            // switching on stores 1, switching off stores 0.
            model.setValue(isChecked ? 1 : 0);
            if (listener != null) {
                listener.onPermissionToggled(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    static class PermissionHolder extends RecyclerView.ViewHolder {
        final TextView tv_permission_name;
        final Switch switch_permission;

        PermissionHolder(View itemView) {
            super(itemView);
            tv_permission_name = itemView.findViewById(R.id.tv_permission_name);
            switch_permission = itemView.findViewById(R.id.switch_permission);
        }
    }
}
