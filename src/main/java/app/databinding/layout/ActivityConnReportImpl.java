/*
 * Binding for the connection report layout. mapBindings fills a 17-slot array: the root
 * LinearLayout goes in slot 0, contentFrame in slot 1 (it has no entry in sViewsWithIds and is
 * found by its tag), and the fifteen views with ids go in slots 2 to 16. The private constructor
 * casts the slots into the base class's positional parameters. No variables are declared, so
 * executeBindings only clears the dirty flag.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;

public class ActivityConnReportImpl extends ActivityConnReportBase  {
  /**
   * Some ids are named differently from the fields they fill: report_logo_image (slot 6) becomes
   * logoImage and report_title_text (slot 9) becomes titleText.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.divider_view, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.left_layout, 4);
    sViewsWithIds.put(R.id.header_layout, 5);
    sViewsWithIds.put(R.id.report_logo_image, 6);
    sViewsWithIds.put(R.id.status_text, 7);
    sViewsWithIds.put(R.id.hint_text, 8);
    sViewsWithIds.put(R.id.report_title_text, 9);
    sViewsWithIds.put(R.id.right_layout, 10);
    sViewsWithIds.put(R.id.detail_text, 11);
    sViewsWithIds.put(R.id.footer_text, 12);
    sViewsWithIds.put(R.id.bottom_frame, 13);
    sViewsWithIds.put(R.id.root_layout, 14);
    sViewsWithIds.put(R.id.menu_image, 15);
    sViewsWithIds.put(R.id.bottom_divider, 16);
  }
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityConnReportImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the root, plus contentFrame found by tag, plus the fifteen views that have ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private ActivityConnReportImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot must match its parameter position. For example, slot 14 (root_layout) is the first
    // view argument and becomes rootLayout, and slot 1 becomes contentFrame.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[14]
        , (LinearLayout) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[15]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[10]
        , (FrameLayout) bindings[1]
        , (View) bindings[2]
        , (FrameLayout) bindings[13]
        , (View) bindings[16]
        , (Toolbar) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[7]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[8]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // contentFrame is cleared like the root because it is the only other view found by its tag.
    this.contentFrame.setTag(null);
    setRootTag(root);
    synchronized(this) {
        // A single pending bit. It is set again on invalidateAll and cleared in executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    // This layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // No expressions are bound in this layout, so resetting the flag completes the rebind.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
