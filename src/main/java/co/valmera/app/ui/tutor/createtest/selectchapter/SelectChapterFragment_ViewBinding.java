/*
 * Binds SelectChapterFragment's progress bar by id and sets it back to null on unbind; the lookup
 * fails if the view is missing or has another type, and a second unbind throws
 * IllegalStateException.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class SelectChapterFragment_ViewBinding implements Unbinder {
  public SelectChapterFragment target;

  public SelectChapterFragment_ViewBinding(SelectChapterFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectChapterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
