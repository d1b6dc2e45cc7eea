/*
 * Gives typed access to the toolbar_image layout: a FrameLayout root holding the ImageView with id
 * toolbar_image. Inflating never attaches through the inflater; the root is added to the parent
 * afterwards when asked. Both inflate forms end in bind, which looks up the image view and builds
 * the binding.
 */
package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/toolbar_image.xml}, one icon the org adds to the tutor home's toolbar.
 * Written as the view-binding generator writes it: a field for each view with an id.
 */
public final class ToolbarImageBinding implements ViewBinding {

    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.ImageView toolbarImage;

    private ToolbarImageBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView toolbarImage) {
        this.rootView = rootView;
        this.toolbarImage = toolbarImage;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the layout's own root rather than the parent,
        // which bind needs so it can cast it to FrameLayout.
        View root = inflater.inflate(R.layout.toolbar_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarImageBinding bind(@NonNull View rootView) {
        android.widget.ImageView toolbarImage = rootView.findViewById(R.id.toolbar_image);
        // A layout without the id fails at once, with the resource name in the message, instead of
        // leaving a null field to fail later.
        if (toolbarImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar_image));
        }
        return new ToolbarImageBinding((android.widget.FrameLayout) rootView, toolbarImage);
    }
}
