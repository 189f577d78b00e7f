/*
 * Holds sixteen views of the connection report layout as final fields, each assigned once in the
 * constructor. The constructor's parameters come in a different order from the field declarations.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityConnReportBase extends ViewDataBinding {
  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView menuImage;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView hintText;

  /**
   * Callers pass the views by position. Several parameters share a type (three LinearLayouts, two
   * ImageViews, two FrameLayouts, two Views and five TextViews), so arguments swapped within a
   * type still compile but bind the wrong view.
   */
  public ActivityConnReportBase(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, LinearLayout headerLayout, ImageView logoImage,
      ImageView menuImage, LinearLayout leftLayout, LinearLayout rightLayout,
      FrameLayout contentFrame, View dividerView, FrameLayout bottomFrame, View bottomDivider,
      Toolbar toolbar, TextView titleText, TextView statusText, TextView detailText,
      TextView footerText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.logoImage = logoImage;
    this.menuImage = menuImage;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.contentFrame = contentFrame;
    this.dividerView = dividerView;
    this.bottomFrame = bottomFrame;
    this.bottomDivider = bottomDivider;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.statusText = statusText;
    this.detailText = detailText;
    this.footerText = footerText;
    this.hintText = hintText;
  }
}
