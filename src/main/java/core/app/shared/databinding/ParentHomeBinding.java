/*
 * Gives typed access to the home layout's views under a DrawerLayout root, including two nested
 * bindings for the offline panel and the drawer content. inflate always ends in bind, which casts
 * the root and then looks up each view by id in a fixed order. It throws a NullPointerException
 * naming the first id it cannot find. The nested bindings are built by passing the found container
 * view to their own bind, so those calls check their inner views. Once built, every field is
 * non-null and never reassigned.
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
 * Binding of {@code res/layout/parent_home.xml}, the layout of the three home screens: toolbar with search and notification bell, the tab pager, the bottom navigation, the action button, the offline panel and the drawer.
 * Written as the view-binding generator writes it: a field for each view with an id.
 */
public final class ParentHomeBinding implements ViewBinding {

    /**
     * The same object as drawerLayout; getRoot returns it to meet the ViewBinding contract.
     */
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    /**
     * Set by casting the root itself rather than by an id lookup, so the layout's root element
     * must be this DrawerLayout.
     */
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final android.widget.LinearLayout layoutTitle;

    @NonNull
    public final android.widget.LinearLayout llAllBatches;

    @NonNull
    public final android.widget.LinearLayout toolbarContainer;

    @NonNull
    public final androidx.appcompat.widget.SearchView searchView;

    @NonNull
    public final android.widget.ImageView ivNotification;

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;

    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPagerHome;

    @NonNull
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomView;

    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

    /**
     * A binding over the view with id ll_retry_layout, so the offline panel's buttons are reached
     * as layoutRetry.btnRetry and layoutRetry.btnOfflineDownloads.
     */
    @NonNull
    public final core.app.shared.databinding.LayoutRetryBinding layoutRetry;

    /**
     * Built by passing the view with id ll_common_drawer to ActivityDrawerBinding.bind.
     */
    @NonNull
    public final app.core.common.databinding.ActivityDrawerBinding llCommonDrawer;

    private ParentHomeBinding(@NonNull androidx.drawerlayout.widget.DrawerLayout rootView, @NonNull androidx.drawerlayout.widget.DrawerLayout drawerLayout, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull android.widget.LinearLayout layoutTitle, @NonNull android.widget.LinearLayout llAllBatches, @NonNull android.widget.LinearLayout toolbarContainer, @NonNull androidx.appcompat.widget.SearchView searchView, @NonNull android.widget.ImageView ivNotification, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull androidx.viewpager.widget.ViewPager viewPagerHome, @NonNull com.google.android.material.bottomnavigation.BottomNavigationView bottomView, @NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fab, @NonNull core.app.shared.databinding.LayoutRetryBinding layoutRetry, @NonNull app.core.common.databinding.ActivityDrawerBinding llCommonDrawer) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.layoutTitle = layoutTitle;
        this.llAllBatches = llAllBatches;
        this.toolbarContainer = toolbarContainer;
        this.searchView = searchView;
        this.ivNotification = ivNotification;
        this.tabLayout = tabLayout;
        this.viewPagerHome = viewPagerHome;
        this.bottomView = bottomView;
        this.fab = fab;
        this.layoutRetry = layoutRetry;
        this.llCommonDrawer = llCommonDrawer;
    }

    @Override
    @NonNull
    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching, so the root gets no
        // layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent in place of the inflated
        // root. Attaching is done by addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.parent_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParentHomeBinding bind(@NonNull View rootView) {
        // findViewById on a view checks the view itself and all its descendants, so the lookups
        // below also reach views inside the included retry and drawer layouts. If an id appears
        // more than once, only one of those views is returned.
        androidx.drawerlayout.widget.DrawerLayout drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) rootView;
        androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        android.widget.LinearLayout layoutTitle = rootView.findViewById(R.id.layout_title);
        if (layoutTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_title));
        }
        android.widget.LinearLayout llAllBatches = rootView.findViewById(R.id.ll_all_batches);
        if (llAllBatches == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_all_batches));
        }
        android.widget.LinearLayout toolbarContainer = rootView.findViewById(R.id.toolbar_container);
        if (toolbarContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar_container));
        }
        androidx.appcompat.widget.SearchView searchView = rootView.findViewById(R.id.search_view);
        if (searchView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.search_view));
        }
        android.widget.ImageView ivNotification = rootView.findViewById(R.id.iv_notification);
        if (ivNotification == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_notification));
        }
        com.google.android.material.tabs.TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tab_layout));
        }
        androidx.viewpager.widget.ViewPager viewPagerHome = rootView.findViewById(R.id.view_pager_home);
        if (viewPagerHome == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_pager_home));
        }
        com.google.android.material.bottomnavigation.BottomNavigationView bottomView = rootView.findViewById(R.id.bottom_view);
        if (bottomView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bottom_view));
        }
        // The field is named fab, but the id looked up is fab_home.
        com.google.android.material.floatingactionbutton.FloatingActionButton fab = rootView.findViewById(R.id.fab_home);
        if (fab == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fab_home));
        }
        // The view carrying this id goes to LayoutRetryBinding.bind, which casts it to
        // LinearLayout and looks for btn_retry and btn_offline_downloads inside it. It must
        // therefore be that panel's LinearLayout.
        View layoutRetryView = rootView.findViewById(R.id.ll_retry_layout);
        if (layoutRetryView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_retry_layout));
        }
        core.app.shared.databinding.LayoutRetryBinding layoutRetry = core.app.shared.databinding.LayoutRetryBinding.bind(layoutRetryView);
        // As with the retry panel, only the container is looked up here. Any exception that
        // ActivityDrawerBinding.bind throws for its inner views passes out of this method.
        View llCommonDrawerView = rootView.findViewById(R.id.ll_common_drawer);
        if (llCommonDrawerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_common_drawer));
        }
        app.core.common.databinding.ActivityDrawerBinding llCommonDrawer = app.core.common.databinding.ActivityDrawerBinding.bind(llCommonDrawerView);
        // rootView is passed twice, once as the root and once as drawerLayout, so both fields hold
        // the same DrawerLayout.
        return new ParentHomeBinding((androidx.drawerlayout.widget.DrawerLayout) rootView, drawerLayout, toolbar, layoutTitle, llAllBatches, toolbarContainer, searchView, ivNotification, tabLayout, viewPagerHome, bottomView, fab, layoutRetry, llCommonDrawer);
    }
}
