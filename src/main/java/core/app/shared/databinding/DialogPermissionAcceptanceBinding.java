/*
 * Inflates or wraps the permission-acceptance dialog layout and looks up its five views with ids
 * once, keeping them as final fields. inflate always inflates unattached and adds the root itself
 * when attachToParent is set. Both paths end in bind, which throws with the missing id's resource
 * name rather than return a binding holding a null view. The root is cast to LinearLayout, so the
 * layout's top element must be one.
 */
package core.app.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/dialog_permission_acceptance.xml}, the declaration a user accepts on the home screen.
 * Written as the view-binding generator writes it: a field for each view with an id.
 */
public final class DialogPermissionAcceptanceBinding implements ViewBinding {

    /**
     * Returned by getRoot, typed as the layout's top element.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * A custom scroll view class, so the view with this id in the layout must be of that class for
     * the lookup to match.
     */
    @NonNull
    public final co.valmera.app.utils.BottomReachedScrollView scrollViewMsg;

    @NonNull
    public final android.widget.TextView tvMessage;

    @NonNull
    public final android.widget.CheckBox cbAccept;

    @NonNull
    public final android.widget.TextView tvDone;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private DialogPermissionAcceptanceBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView tvTitle, @NonNull co.valmera.app.utils.BottomReachedScrollView scrollViewMsg, @NonNull android.widget.TextView tvMessage, @NonNull android.widget.CheckBox cbAccept, @NonNull android.widget.TextView tvDone) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.scrollViewMsg = scrollViewMsg;
        this.tvMessage = tvMessage;
        this.cbAccept = cbAccept;
        this.tvDone = tvDone;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionAcceptanceBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionAcceptanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards lets bind receive the
        // layout's own root; with true, inflate would return the parent instead.
        View root = inflater.inflate(R.layout.dialog_permission_acceptance, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionAcceptanceBinding bind(@NonNull View rootView) {
        // Each lookup searches the whole view tree under rootView, and a null result throws.
        android.widget.TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title));
        }
        co.valmera.app.utils.BottomReachedScrollView scrollViewMsg = rootView.findViewById(R.id.scroll_view_msg);
        if (scrollViewMsg == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.scroll_view_msg));
        }
        android.widget.TextView tvMessage = rootView.findViewById(R.id.tv_message);
        if (tvMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_message));
        }
        android.widget.CheckBox cbAccept = rootView.findViewById(R.id.cb_accept);
        if (cbAccept == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cb_accept));
        }
        android.widget.TextView tvDone = rootView.findViewById(R.id.tv_done);
        if (tvDone == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_done));
        }
        // The cast throws ClassCastException if the root view is not a LinearLayout.
        return new DialogPermissionAcceptanceBinding((android.widget.LinearLayout) rootView, tvTitle, scrollViewMsg, tvMessage, cbAccept, tvDone);
    }
}
