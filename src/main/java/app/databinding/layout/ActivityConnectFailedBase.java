/*
 * Holds the connect-failed layout's six views, four TextViews and two Buttons, as final fields
 * assigned once. The constructor takes the two buttons first and then the texts in title, message,
 * detail, footer order.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityConnectFailedBase extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  public ActivityConnectFailedBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button positiveButton, Button negativeButton, TextView titleText, TextView messageText,
      TextView detailText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.detailText = detailText;
    this.footerText = footerText;
  }
}
