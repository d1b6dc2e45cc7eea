/*
 * Gives typed access to the build-info screen's four buttons, two linear layouts and six text
 * views, all held inside a scroll-view root. inflate builds the tree from the layout and passes
 * its root to bind. bind looks up each child by id and stores it with the root. The root also
 * fills svBuildInfo, so that field and rootView are the same view. Binding is all or nothing: the
 * first child that is not found ends it with a NullPointerException naming its id.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.stdy.R;

/**
 * View binding of {@code res/layout/build_info.xml} (the developer build-info screen), as the
 * view-binding generator writes it: one field per view with an id.
 */
public final class BuildInfoBinding implements ViewBinding {
    /**
     * The scroll view at the top of the tree. bind casts the given root to ScrollView, so a root
     * of any other type raises ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btDeleteSave;

    @NonNull
    public final Button btHideEnv;

    @NonNull
    public final Button btShowEnv;

    @NonNull
    public final Button btUpdateSave;

    @NonNull
    public final LinearLayout llEnvContainer;

    @NonNull
    public final LinearLayout llEnvSection;

    /**
     * Same object as rootView, because bind fills both from the given root.
     */
    @NonNull
    public final ScrollView svBuildInfo;

    @NonNull
    public final TextView tvAppInfo;

    @NonNull
    public final TextView tvBuildInfo;

    @NonNull
    public final TextView tvPrimaryUrl;

    @NonNull
    public final TextView tvSecondaryUrl;

    @NonNull
    public final TextView tvTertiaryUrl;

    @NonNull
    public final TextView tvVersionCode;

    @NonNull
    public final TextView tvVersionName;

    private BuildInfoBinding(@NonNull ScrollView rootView, @NonNull Button btDeleteSave,
                             @NonNull Button btHideEnv, @NonNull Button btShowEnv, @NonNull Button btUpdateSave,
                             @NonNull LinearLayout llEnvContainer, @NonNull LinearLayout llEnvSection,
                             @NonNull ScrollView svBuildInfo, @NonNull TextView tvAppInfo, @NonNull TextView tvBuildInfo,
                             @NonNull TextView tvPrimaryUrl, @NonNull TextView tvSecondaryUrl,
                             @NonNull TextView tvTertiaryUrl, @NonNull TextView tvVersionCode,
                             @NonNull TextView tvVersionName) {
        this.rootView = rootView;
        this.btDeleteSave = btDeleteSave;
        this.btHideEnv = btHideEnv;
        this.btShowEnv = btShowEnv;
        this.btUpdateSave = btUpdateSave;
        this.llEnvContainer = llEnvContainer;
        this.llEnvSection = llEnvSection;
        this.svBuildInfo = svBuildInfo;
        this.tvAppInfo = tvAppInfo;
        this.tvBuildInfo = tvBuildInfo;
        this.tvPrimaryUrl = tvPrimaryUrl;
        this.tvSecondaryUrl = tvSecondaryUrl;
        this.tvTertiaryUrl = tvTertiaryUrl;
        this.tvVersionCode = tvVersionCode;
        this.tvVersionName = tvVersionName;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BuildInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuildInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent only shapes the root's layout params, and the inflater never attaches. The
        // step below attaches only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.build_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuildInfoBinding bind(@NonNull View rootView) {
        // id starts at the first lookup's id here instead of inside the block. After a break it
        // still holds the id whose lookup found nothing, which getResourceName turns into the
        // message.
        int id = R.id.bt_delete_save;
        missingId:
        {
            Button btDeleteSave = ViewBindings.findChildViewById(rootView, id);
            if (btDeleteSave == null) break missingId;
            id = R.id.bt_hide_env;
            Button btHideEnv = ViewBindings.findChildViewById(rootView, id);
            if (btHideEnv == null) break missingId;
            id = R.id.bt_show_env;
            Button btShowEnv = ViewBindings.findChildViewById(rootView, id);
            if (btShowEnv == null) break missingId;
            id = R.id.bt_update_save;
            Button btUpdateSave = ViewBindings.findChildViewById(rootView, id);
            if (btUpdateSave == null) break missingId;
            id = R.id.ll_env_container;
            LinearLayout llEnvContainer = ViewBindings.findChildViewById(rootView, id);
            if (llEnvContainer == null) break missingId;
            id = R.id.ll_env_section;
            LinearLayout llEnvSection = ViewBindings.findChildViewById(rootView, id);
            if (llEnvSection == null) break missingId;
            // Taken straight from the root, with no lookup, because the child search starts below
            // the given view and could not return the root itself. This step cannot fail, so id is
            // left as it was.
            ScrollView svBuildInfo = (ScrollView) rootView;
            id = R.id.tv_app_info;
            TextView tvAppInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvAppInfo == null) break missingId;
            id = R.id.tv_build_info;
            TextView tvBuildInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvBuildInfo == null) break missingId;
            id = R.id.tv_primary_url;
            TextView tvPrimaryUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvPrimaryUrl == null) break missingId;
            id = R.id.tv_secondary_url;
            TextView tvSecondaryUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvSecondaryUrl == null) break missingId;
            id = R.id.tv_tertiary_url;
            TextView tvTertiaryUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvTertiaryUrl == null) break missingId;
            id = R.id.tv_version_code;
            TextView tvVersionCode = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionCode == null) break missingId;
            id = R.id.tv_version_name;
            TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionName == null) break missingId;
            // All thirteen lookups succeeded, so every field of the new binding is non-null. The
            // same root goes in twice, as rootView and svBuildInfo.
            return new BuildInfoBinding((ScrollView) rootView, btDeleteSave, btHideEnv, btShowEnv,
                    btUpdateSave, llEnvContainer, llEnvSection, svBuildInfo, tvAppInfo, tvBuildInfo,
                    tvPrimaryUrl, tvSecondaryUrl, tvTertiaryUrl, tvVersionCode, tvVersionName);
        }
        // Resource names read as package:id/name. So a layout without tv_version_name, for
        // example, gives a message ending in :id/tv_version_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
