/*
 * Binding for the IP info layout, which shows the fields of a LocationInfoBean in seven text
 * views. mapBindings fills 13 slots: the root in slot 0, the eight tag-found views in slots 1 to 8
 * (whose tags are cleared below), and four views with ids in slots 9 to 12. setLocationInfo stores
 * the bean, sets bit 0x1 and requests a rebind, while the constructor and invalidateAll set bit
 * 0x2. executeBindings snapshots and clears the flags under the lock, then writes the bean's
 * values to the views when either bit is set.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valtavo.unblock.proxy.R;
import com.valtavo.unblock.proxy.bean.LocationInfoBean;

public class ActivityIpInfoImpl extends ActivityIpInfoBase  {
  /**
   * Only the divider, toolbar, location image and webview are found by id. The text views and info
   * container are found by their tags instead.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.divider_view, 9);
    sViewsWithIds.put(R.id.toolbar, 10);
    sViewsWithIds.put(R.id.location_image, 11);
    sViewsWithIds.put(R.id.webview, 12);
  }
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityIpInfoImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: the root, eight views found by tag and four views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private ActivityIpInfoImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[11]
        , (FrameLayout) bindings[2]
        , (View) bindings[9]
        , (Toolbar) bindings[10]
        , (TextView) bindings[5]
        , (TextView) bindings[7]
        , (TextView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (WebView) bindings[12]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.infoContainer.setTag(null);
    this.cityText.setTag(null);
    this.countryText.setTag(null);
    this.ipText.setTag(null);
    this.latitudeText.setTag(null);
    this.longitudeText.setTag(null);
    this.postalText.setTag(null);
    this.regionText.setTag(null);
    setRootTag(root);
    synchronized(this) {
        // 0x2 is the invalidate-all bit, separate from 0x1 (locationInfo). It forces the first
        // pass to write all the texts even if no bean is ever set.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // 1 is BR.locationInfo as the data-binding compiler numbers this app's variables (0 is _all).
    if (1 == variableId) {
        // A non-null value that is not a LocationInfoBean throws ClassCastException. A null value
        // is accepted, and the next rebind clears the texts.
        setLocationInfo((LocationInfoBean) variable);
        return true;
    }
    // Any other variable id is reported as not handled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setLocationInfo(@Nullable LocationInfoBean locationInfo) {
    // The field is written before the lock is taken. The flag is ORed in, so a pending 0x2 is
    // kept.
    this.mLocationInfo = locationInfo;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // synchronizes on this binding without doing further work
    synchronized(this) {}
    // The new bean reaches the views only when executeBindings runs, not during this call.
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking and clearing the flags together means a setLocationInfo that arrives during
        // binding sets a fresh bit for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String locationInfoLatitudeAndroidStringFloatLatitude = null;
    float locationInfoLatitude = 0f;
    java.lang.String locationInfoIp = null;
    java.lang.String locationInfoLongitudeAndroidStringFloatLongitude = null;
    // The bean is read once into a local, so every view in this pass gets its values from the same
    // object.
    LocationInfoBean locationInfo = mLocationInfo;
    java.lang.String locationInfoCityName = null;
    float locationInfoLongitude = 0f;
    java.lang.String locationInfoCountryName = null;
    java.lang.String locationInfoPostal = null;
    java.lang.String locationInfoRegionName = null;

    // 0x3 matches either bit. For example, after construction the flags are 0x2, and 0x2 & 0x3 =
    // 2, so the values are read.
    if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean the strings stay null and the floats stay 0f.
                if (locationInfo != null) {
                    // read locationInfo.latitude
                    locationInfoLatitude = locationInfo.getLatitude();
                    // read locationInfo.longitude
                    locationInfoLongitude = locationInfo.getLongitude();
                    // read locationInfo.ip
                    locationInfoIp = locationInfo.getIp();
                    // read locationInfo.cityName
                    locationInfoCityName = locationInfo.getCityName();
                    // read locationInfo.countryName
                    locationInfoCountryName = locationInfo.getCountryName();
                    // read locationInfo.postal
                    locationInfoPostal = locationInfo.getPostal();
                    // read locationInfo.regionName
                    locationInfoRegionName = locationInfo.getRegionName();
                }

                // read String.valueOf(locationInfo.latitude)
                locationInfoLatitudeAndroidStringFloatLatitude = java.lang.String.valueOf(locationInfoLatitude);
                // read String.valueOf(locationInfo.longitude)
                locationInfoLongitudeAndroidStringFloatLongitude = java.lang.String.valueOf(locationInfoLongitude);
    }
    // Same mask as above. With a null bean, five views get null text but latitude and longitude
    // show "0.0", because String.valueOf(0f) is "0.0". A latitude of 12.5f shows as "12.5".
    if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.cityText, locationInfoCityName);
            TextViewBindingAdapter.setText(this.countryText, locationInfoCountryName);
            TextViewBindingAdapter.setText(this.ipText, locationInfoIp);
            TextViewBindingAdapter.setText(this.latitudeText, locationInfoLatitudeAndroidStringFloatLatitude);
            TextViewBindingAdapter.setText(this.longitudeText, locationInfoLongitudeAndroidStringFloatLongitude);
            TextViewBindingAdapter.setText(this.postalText, locationInfoPostal);
            TextViewBindingAdapter.setText(this.regionText, locationInfoRegionName);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): locationInfo
    flag mapping end*/
}
