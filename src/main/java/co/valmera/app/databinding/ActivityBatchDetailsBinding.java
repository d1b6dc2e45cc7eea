/*
 * Gives typed access to the batch-details screen's views. inflate builds the view tree from the
 * layout and hands its root to bind, which finds each required child by id and wraps them, with
 * the root, in one immutable object; bind can also wrap a tree inflated elsewhere. The lookups run
 * in a fixed order. The first id that finds nothing stops them and raises a NullPointerException
 * naming that id, so a finished instance always holds every view.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import co.valmera.stdy.R;
import com.google.android.material.tabs.TabLayout;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * View binding of res/layout/activity_batch_details.xml, as the view-binding generator writes it.
 */
public final class ActivityBatchDetailsBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. bind casts the given root to LinearLayout, so a root
   * of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBatchName;

  @NonNull
  public final TextView tvSubjectName;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final ImageView ivEditBatch;

  @NonNull
  public final ImageView ivBatchMenu;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, and only after every lookup has found its view, so no field is ever
   * null.
   */
  private ActivityBatchDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ImageView ivBack, @NonNull TextView tvBatchName, @NonNull TextView tvSubjectName, @NonNull TextView tvCourseName, @NonNull ImageView ivEditBatch, @NonNull ImageView ivBatchMenu, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.ivBack = ivBack;
    this.tvBatchName = tvBatchName;
    this.tvSubjectName = tvSubjectName;
    this.tvCourseName = tvCourseName;
    this.ivEditBatch = ivEditBatch;
    this.ivBatchMenu = ivBatchMenu;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params from, so the
    // root's layout_ attributes take no effect until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. false keeps the
    // inflater from attaching, and the next step attaches by hand when asked; parent must then be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the missing view. For
    // example, if the toolbar is found but iv_back is not, the message ends with the resource name
    // of iv_back and no later lookup runs.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_batch_name;
      TextView tvBatchName = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchName == null) {
        break missingId;
      }

      id = R.id.tv_subject_name;
      TextView tvSubjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectName == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.iv_edit_batch;
      ImageView ivEditBatch = ViewBindings.findChildViewById(rootView, id);
      if (ivEditBatch == null) {
        break missingId;
      }

      id = R.id.iv_batch_menu;
      ImageView ivBatchMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivBatchMenu == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityBatchDetailsBinding((LinearLayout) rootView, toolbar, ivBack, tvBatchName, tvSubjectName, tvCourseName, ivEditBatch, ivBatchMenu, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
