// Stand-in for the data-binding mapper of the doodling module (com.xprep doodling library, package
// com.draw.vj), which is not served. The app's DataBinderMapperImpl lists it as a dependency; the
// module's layouts are not in this build, so it maps nothing.
package com.draw.vj;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Always null here; a generated mapper returns bindings for its module's layouts.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
