// Generated code the app needs, written as the data-binding compiler writes it: DataBindingUtil
// creates androidx.databinding.DataBinderMapperImpl, which merges the app module's mapper (and,
// through its collectDependencies, the mappers of the libraries it depends on).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Registered in the constructor, so the app module's mapper is already part of the merged
    // mapper before any layout lookup goes through it.
    addMapper(new co.valmera.app.DataBinderMapperImpl());
  }
}
