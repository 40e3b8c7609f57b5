package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name; it merges the app's own mapper,
 * which brings in its library mappers through collectDependencies().
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixtevo.platform.DataBinderMapperImpl());
  }
}
