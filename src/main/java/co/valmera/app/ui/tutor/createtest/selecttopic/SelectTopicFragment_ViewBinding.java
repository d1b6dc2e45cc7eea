/*
 * Binds SelectTopicFragment's progress bar, tab layout and view pager by id and sends clicks on
 * the done button to onDoneClicked; unbind clears the fields and removes the click listener.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectTopicFragment_ViewBinding implements Unbinder {
  public SelectTopicFragment target;

  /**
   * Kept so that unbind can remove the click listener from the done button.
   */
  public View doneView;

  public SelectTopicFragment_ViewBinding(final SelectTopicFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a burst of
    // taps does not run onDoneClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTopicFragment target = this.target;
    // A second unbind throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tab_layout = null;
    target.view_pager = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
