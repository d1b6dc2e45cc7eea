/*
 * Gives the onboarding screen typed access to its pager, its dots indicator, the title and
 * subtitle text, the skip text, and the next and get-started buttons. A subclass passes every view
 * into the protected constructor once, and the final fields never change after that. Code that
 * drives the pager and its controls reads these fields directly instead of searching by id.
 */
package app.core.common.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import co.valmera.app.ui.common.views.DotsIndicator;

/**
 * Data binding of res/layout/activity_new_onboarding.xml (onboarding pager), as the data-binding generator writes the abstract class: a field for each view with an id; the generated implementation extends it.
 */
public abstract class ActivityNewOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final DotsIndicator indicator;

  @NonNull
  public final TextView txtOnboardSubTitle;

  @NonNull
  public final TextView txtOnboardTitle;

  @NonNull
  public final TextView txtSkip;

  @NonNull
  public final ViewPager vpOnboard;

  protected ActivityNewOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnGetStarted, Button btnNext, DotsIndicator indicator, TextView txtOnboardSubTitle, TextView txtOnboardTitle, TextView txtSkip, ViewPager vpOnboard) {
    // Arguments map one to one onto fields of the same name, and none of them is checked for null
    // here; the annotations only declare the expectation.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetStarted = btnGetStarted;
    this.btnNext = btnNext;
    this.indicator = indicator;
    this.txtOnboardSubTitle = txtOnboardSubTitle;
    this.txtOnboardTitle = txtOnboardTitle;
    this.txtSkip = txtSkip;
    this.vpOnboard = vpOnboard;
  }
}
