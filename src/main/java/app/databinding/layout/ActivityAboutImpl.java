/*
 * Binding for the about layout. The public constructor has ViewDataBinding.mapBindings walk the
 * root view into a five-slot array, with the root RelativeLayout in slot 0 and the views listed in
 * sViewsWithIds in slots 1 to 4, and then hands the array to the private constructor. The layout
 * declares no variables, so setting the dirty flag and requesting a rebind leads only to
 * executeBindings clearing it again.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;

public class ActivityAboutImpl extends ActivityAboutBase  {
  /**
   * Keys are view ids and values are slots in the bindings array. Slot 0 is left for the root.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.logo_image, 2);
    sViewsWithIds.put(R.id.title_text, 3);
    sViewsWithIds.put(R.id.version_text, 4);
  }
  @NonNull
  public final RelativeLayout mboundView0;

  public ActivityAboutImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the array size: the root plus the four views that have ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ActivityAboutImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow sViewsWithIds: slot 2 (logo_image) becomes logoImage and slot 1 (toolbar)
    // becomes toolbar. No fields are observed, hence 0.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (Toolbar) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the root's layout tag and then records this binding on the root view.
    setRootTag(root);
    synchronized(this) {
        // Overwrites the all-ones starting value with the single bit 0x1, so a pending rebind is
        // reported until executeBindings runs.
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
        // Reads under the same lock that every write to mDirtyFlags takes.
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
        // Nothing is bound to views here, so clearing the flag is all a rebind does.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
