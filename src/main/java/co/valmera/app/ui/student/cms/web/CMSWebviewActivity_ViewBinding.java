/*
 * Binds the CMS web screen's WebView and ProgressBar into a CMSWebviewActivity's fields when it is
 * constructed and nulls them again on unbind. No click handlers are attached.
 */
package co.valmera.app.ui.student.cms.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class CMSWebviewActivity_ViewBinding implements Unbinder {
  public CMSWebviewActivity target;

  public CMSWebviewActivity_ViewBinding(CMSWebviewActivity target, View source) {
    this.target = target;

    target.cmsWebView = Utils.findRequiredViewAsType(source, R.id.wv_cms, "field 'cmsWebView'", WebView.class);
    target.pb_cms = Utils.findRequiredViewAsType(source, R.id.pb_cms, "field 'pb_cms'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CMSWebviewActivity target = this.target;
    // A second unbind throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cmsWebView = null;
    target.pb_cms = null;
  }
}
