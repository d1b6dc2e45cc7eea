package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

import d.c.b_2;
import d.c.c_2;

public class SelectTopicFragment_ViewBinding implements Unbinder {
  public SelectTopicFragment target;

  public View doneView;

  public SelectTopicFragment_ViewBinding(final SelectTopicFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = c_2.d(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tab_layout = c_2.d(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = c_2.d(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    // Done's click listener is kept here so unbind can remove it.
    view = c_2.c(source, R.id.b_done, "method 'onDoneClicked'");
    doneView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTopicFragment target = this.target;
    // Unbinding twice throws; target is nulled before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tab_layout = null;
    target.view_pager = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
