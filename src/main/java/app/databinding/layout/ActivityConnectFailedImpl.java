/*
 * Binding for the connect-failed layout. mapBindings fills a seven-slot array with the root
 * LinearLayout in slot 0 and the six views with ids in slots 1 to 6. The private constructor
 * passes them to the base class in its parameter order. No variables are declared, so a rebind
 * only clears the dirty flag.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;

public class ActivityConnectFailedImpl extends ActivityConnectFailedBase  {
  /**
   * Slots 1 to 4 hold the texts and 5 to 6 the buttons. The failed_ prefix on some ids does not
   * appear in the field names.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.failed_title_text, 1);
    sViewsWithIds.put(R.id.message_text, 2);
    sViewsWithIds.put(R.id.failed_detail_text, 3);
    sViewsWithIds.put(R.id.failed_footer_text, 4);
    sViewsWithIds.put(R.id.positive_button, 5);
    sViewsWithIds.put(R.id.negative_button, 6);
  }
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityConnectFailedImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the root plus the six views that have ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityConnectFailedImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The buttons sit in slots 5 and 6 but are the first view arguments, matching the base
    // constructor's order. Swapping the two Button arguments would still compile.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (Button) bindings[6]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's layout tag before this binding is recorded on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    synchronized(this) {
        // Marks one pending rebind. Until executeBindings clears it, hasPendingBindings returns
        // true.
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
        // Nothing is bound to views here, so clearing the flag is the whole rebind.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
