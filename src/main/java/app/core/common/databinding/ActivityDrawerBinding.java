/*
 * Looks up the drawer panel's thirteen child views by id once and keeps them in final fields, so
 * drawer code can read them directly. Callers either use inflate, which creates the layout and
 * hands the new root to bind, or call bind on a view that is already inflated. bind checks every
 * required id and throws on the first one that is absent. Only after all checks pass does it build
 * the object through the private constructor, so a constructed binding never holds a null view.
 */
package app.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_drawer.xml}, the navigation drawer's panel: the user header, the role rows and the options list.
 * Written as the view-binding generator writes it: a field for each view with an id.
 */
public final class ActivityDrawerBinding implements ViewBinding {

    /**
     * The inflated root itself; it is private and reached only through getRoot, which returns it
     * typed as a LinearLayout.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.ImageView userImage;

    @NonNull
    public final android.widget.TextView userNameText;

    @NonNull
    public final android.widget.TextView bioText;

    @NonNull
    public final android.widget.LinearLayout switchChildLayout;

    @NonNull
    public final android.widget.ImageView childImage;

    @NonNull
    public final android.widget.LinearLayout premiumLayout;

    @NonNull
    public final android.widget.TextView premiumExpiryText;

    @NonNull
    public final android.widget.LinearLayout upgradePremiumLayout;

    @NonNull
    public final android.widget.LinearLayout guestLoginLayout;

    @NonNull
    public final android.widget.Button loginButton;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView drawerOptionsList;

    @NonNull
    public final android.widget.LinearLayout shareLayout;

    @NonNull
    public final android.widget.LinearLayout guestShareLayout;

    /**
     * Private so that bind is the only way to build an instance, which keeps the non-null
     * guarantee on every field.
     */
    private ActivityDrawerBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView userImage, @NonNull android.widget.TextView userNameText, @NonNull android.widget.TextView bioText, @NonNull android.widget.LinearLayout switchChildLayout, @NonNull android.widget.ImageView childImage, @NonNull android.widget.LinearLayout premiumLayout, @NonNull android.widget.TextView premiumExpiryText, @NonNull android.widget.LinearLayout upgradePremiumLayout, @NonNull android.widget.LinearLayout guestLoginLayout, @NonNull android.widget.Button loginButton, @NonNull androidx.recyclerview.widget.RecyclerView drawerOptionsList, @NonNull android.widget.LinearLayout shareLayout, @NonNull android.widget.LinearLayout guestShareLayout) {
        this.rootView = rootView;
        this.userImage = userImage;
        this.userNameText = userNameText;
        this.bioText = bioText;
        this.switchChildLayout = switchChildLayout;
        this.childImage = childImage;
        this.premiumLayout = premiumLayout;
        this.premiumExpiryText = premiumExpiryText;
        this.upgradePremiumLayout = upgradePremiumLayout;
        this.guestLoginLayout = guestLoginLayout;
        this.loginButton = loginButton;
        this.drawerOptionsList = drawerOptionsList;
        this.shareLayout = shareLayout;
        this.guestShareLayout = guestShareLayout;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout; the value is the same view bind was
     * given, and it is the view to place on screen.
     */
    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for a root that is not yet placed in any container.
     */
    @NonNull
    public static ActivityDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout attributes on the root element are not turned into
        // LayoutParams, so the container that later adds the view decides its size.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build LayoutParams of the parent's type from the
        // root's layout attributes. Passing false keeps the returned view as the inflated root
        // rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_drawer, parent, false);
        // When attachToParent is true the parent must not be null, because addView is called on
        // it; for example, inflate(inflater, null, true) fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view holding the drawer layout, whether it was freshly inflated or inflated
     * elsewhere; findViewById searches the view itself and all its descendants.
     */
    @NonNull
    public static ActivityDrawerBinding bind(@NonNull View rootView) {
        android.widget.ImageView userImage = rootView.findViewById(R.id.user_image);
        // Each required id is checked in the order listed, so when several are absent only the
        // first one is reported.
        if (userImage == null) {
            // getResourceName turns the numeric id into its package:id/name form, for example one
            // ending in id/user_image, so the message names the missing view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.user_image));
        }
        android.widget.TextView userNameText = rootView.findViewById(R.id.user_name_text);
        if (userNameText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.user_name_text));
        }
        android.widget.TextView bioText = rootView.findViewById(R.id.bio_text);
        if (bioText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bio_text));
        }
        android.widget.LinearLayout switchChildLayout = rootView.findViewById(R.id.switch_child_layout);
        if (switchChildLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.switch_child_layout));
        }
        android.widget.ImageView childImage = rootView.findViewById(R.id.child_image);
        if (childImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.child_image));
        }
        android.widget.LinearLayout premiumLayout = rootView.findViewById(R.id.premium_layout);
        if (premiumLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.premium_layout));
        }
        android.widget.TextView premiumExpiryText = rootView.findViewById(R.id.premium_expiry_text);
        if (premiumExpiryText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.premium_expiry_text));
        }
        android.widget.LinearLayout upgradePremiumLayout = rootView.findViewById(R.id.upgrade_premium_layout);
        if (upgradePremiumLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.upgrade_premium_layout));
        }
        android.widget.LinearLayout guestLoginLayout = rootView.findViewById(R.id.guest_login_layout);
        if (guestLoginLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.guest_login_layout));
        }
        android.widget.Button loginButton = rootView.findViewById(R.id.login_button);
        if (loginButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.login_button));
        }
        // The list is only located here; this class sets no adapter on it.
        androidx.recyclerview.widget.RecyclerView drawerOptionsList = rootView.findViewById(R.id.drawer_options_list);
        if (drawerOptionsList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.drawer_options_list));
        }
        android.widget.LinearLayout shareLayout = rootView.findViewById(R.id.share_layout);
        if (shareLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.share_layout));
        }
        android.widget.LinearLayout guestShareLayout = rootView.findViewById(R.id.guest_share_layout);
        if (guestShareLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.guest_share_layout));
        }
        // The root must itself be a LinearLayout; any other root type throws ClassCastException
        // here, even after all thirteen lookups have succeeded.
        return new ActivityDrawerBinding((android.widget.LinearLayout) rootView, userImage, userNameText, bioText, switchChildLayout, childImage, premiumLayout, premiumExpiryText, upgradePremiumLayout, guestLoginLayout, loginButton, drawerOptionsList, shareLayout, guestShareLayout);
    }
}
