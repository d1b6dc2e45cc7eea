/*
 * Finds the toolbar, web view and progress bar of PreviewTestActivity in a view tree by id and
 * assigns them to its fields; unbind sets all three back to null.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class PreviewTestActivity_ViewBinding implements Unbinder {
  public PreviewTestActivity target;

  /**
   * Each lookup fails at once if its view is missing from the layout or has the wrong type.
   */
  public PreviewTestActivity_ViewBinding(PreviewTestActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PreviewTestActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
  }
}
