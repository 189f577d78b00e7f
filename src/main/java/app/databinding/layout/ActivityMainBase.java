/*
 * Holds twelve views of the main layout as final fields assigned once in the constructor. The
 * views are five ImageViews, the custom ConnectButtonView, a status TextView, two RelativeLayouts,
 * two FrameLayouts and a divider View. The constructor takes them in an order that differs from
 * the field declarations.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.view.ConnectButtonView;

public abstract class ActivityMainBase extends ViewDataBinding {
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ConnectButtonView connectButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final FrameLayout sideFrame;

  @NonNull
  public final View dividerView;

  /**
   * Arguments are positional: topLayout and bottomLayout come last even though they are declared
   * earlier. With five ImageView parameters, a swapped pair compiles and binds the wrong icon.
   */
  public ActivityMainBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView centerIcon, ImageView rightIcon, ConnectButtonView connectButton,
      TextView statusText, FrameLayout bottomFrame, ImageView topIcon, ImageView bottomIcon,
      FrameLayout sideFrame, View dividerView, RelativeLayout topLayout,
      RelativeLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.connectButton = connectButton;
    this.statusText = statusText;
    this.bottomFrame = bottomFrame;
    this.topIcon = topIcon;
    this.bottomIcon = bottomIcon;
    this.sideFrame = sideFrame;
    this.dividerView = dividerView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
  }
}
