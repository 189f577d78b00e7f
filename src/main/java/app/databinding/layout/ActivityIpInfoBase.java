/*
 * Base binding for the IP info screen: the constructor stores each view in a final, non-null field
 * and hands the rest to ViewDataBinding, and a subclass implements setLocationInfo.
 * getLocationInfo returns mLocationInfo as it is, so the value stays null until the subclass sets
 * it.
 */
package app.databinding.layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.bean.LocationInfoBean;

/**
 * Holds the views of activity_ip_info and the LocationInfoBean bound into its seven text views.
 * The subclass passes the views by position, so the parameter order must match its casts.
 */
public abstract class ActivityIpInfoBase extends ViewDataBinding {
  @NonNull
  public final ImageView locationImage;

  @NonNull
  public final FrameLayout infoContainer;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final TextView latitudeText;

  @NonNull
  public final TextView longitudeText;

  @NonNull
  public final TextView postalText;

  @NonNull
  public final TextView regionText;

  @NonNull
  public final WebView webview;

  /**
   * Protected so that the subclass's setter can assign it.
   */
  protected LocationInfoBean mLocationInfo;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the binding
   * tracks. The views are assigned in parameter order and never change afterwards.
   */
  public ActivityIpInfoBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView locationImage, FrameLayout infoContainer, View dividerView, Toolbar toolbar,
      TextView cityText, TextView countryText, TextView ipText, TextView latitudeText,
      TextView longitudeText, TextView postalText, TextView regionText, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationImage = locationImage;
    this.infoContainer = infoContainer;
    this.dividerView = dividerView;
    this.toolbar = toolbar;
    this.cityText = cityText;
    this.countryText = countryText;
    this.ipText = ipText;
    this.latitudeText = latitudeText;
    this.longitudeText = longitudeText;
    this.postalText = postalText;
    this.regionText = regionText;
    this.webview = webview;
  }

  /**
   * What a new bean does to the views is left to the subclass, and null is accepted.
   */
  public abstract void setLocationInfo(@Nullable LocationInfoBean locationInfo);

  @Nullable
  public LocationInfoBean getLocationInfo() {
    return mLocationInfo;
  }
}
