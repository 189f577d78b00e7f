/*
 * Holds the about screen's four views that have ids (logo, toolbar, title and version text) as
 * final fields, each assigned once in the constructor. The binding component, the root view and
 * the observed-field count pass straight through to ViewDataBinding.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAboutBase extends ViewDataBinding {
  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView versionText;

  public ActivityAboutBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoImage, Toolbar toolbar, TextView titleText, TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoImage = logoImage;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.versionText = versionText;
  }
}
