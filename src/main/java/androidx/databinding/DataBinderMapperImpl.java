/*
 * Gives the data-binding runtime a root mapper that merges in the app's own mapper, which the
 * package-private constructor adds once.
 */
package androidx.databinding;

/**
 * The root mapper that DataBindingUtil loads by this name; the data-binding compiler normally
 * generates it into the app. It joins the app's mapper, and addMapper also takes in the mappers
 * that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.databinding.AppDataBinderMapper());
  }
}
