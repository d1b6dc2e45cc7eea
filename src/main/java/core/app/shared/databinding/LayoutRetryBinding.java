/*
 * Holds the two buttons of the retry layout under its LinearLayout root. Both inflate paths end in
 * bind. bind looks up each button by id and throws a NullPointerException naming any id it cannot
 * find, so a binding that exists always has both buttons set.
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
 * Binding of {@code res/layout/layout_retry.xml}, the home's offline panel: retry and offline downloads.
 * Written as the view-binding generator writes it: a field for each view with an id.
 */
public final class LayoutRetryBinding implements ViewBinding {

    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.Button btnRetry;

    @NonNull
    public final android.widget.Button btnOfflineDownloads;

    private LayoutRetryBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button btnRetry, @NonNull android.widget.Button btnOfflineDownloads) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.btnOfflineDownloads = btnOfflineDownloads;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRetryBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, because attaching would make it return the parent
        // instead of the inflated root. The root is added with addView instead, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_retry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRetryBinding bind(@NonNull View rootView) {
        android.widget.Button btnRetry = rootView.findViewById(R.id.btn_retry);
        if (btnRetry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_retry));
        }
        android.widget.Button btnOfflineDownloads = rootView.findViewById(R.id.btn_offline_downloads);
        if (btnOfflineDownloads == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_offline_downloads));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new LayoutRetryBinding((android.widget.LinearLayout) rootView, btnRetry, btnOfflineDownloads);
    }
}
