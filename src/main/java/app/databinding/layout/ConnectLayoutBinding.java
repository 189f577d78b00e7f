/*
 * Binds a main screen layout with no data variables, so binding tracks only views and a dirty
 * flag. The public constructor maps the inflated tree into a fourteen-slot array once. The private
 * one passes thirteen of those views to the ActivityMainBase constructor and keeps the root
 * ConstraintLayout and a LinearLayout itself. Construction and invalidateAll() set mDirtyFlags to
 * 1 and request a rebind, and executeBindings() resets it to 0 under the same lock that
 * hasPendingBindings() reads.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;
import com.valtavo.unblock.proxy.view.ConnectButtonView;

public class ConnectLayoutBinding extends ActivityMainBase {
    /**
     * Maps view ids to array slots 3 to 13. Slots 0, 1 and 2 are not listed, so mapBindings fills
     * them from the views' binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final ConstraintLayout mboundView0;
    public final LinearLayout mboundView2;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.placeholder_view, 3);
        sViewsWithIds.put(R.id.locationLayout, 4);
        sViewsWithIds.put(R.id.iv_logo, 5);
        sViewsWithIds.put(R.id.menu, 6);
        sViewsWithIds.put(R.id.ivShare, 7);
        sViewsWithIds.put(R.id.main_top_layout, 8);
        sViewsWithIds.put(R.id.ivCurrentCountryFlag, 9);
        sViewsWithIds.put(R.id.iv_location_arrow, 10);
        sViewsWithIds.put(R.id.current_server, 11);
        sViewsWithIds.put(R.id.connect_button, 12);
        sViewsWithIds.put(R.id.full_ad_container, 13);
    }

    public ConnectLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The count 14 must exceed the highest slot in sViewsWithIds, which is 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private ConnectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast throws ClassCastException if its slot holds another view type; for example,
        // slot 12 must be a ConnectButtonView. Slot 2 goes to the base class as a FrameLayout and
        // is reached below as sideFrame.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[5], (ImageView) bindings[7], (ConnectButtonView) bindings[12], (TextView) bindings[11], (FrameLayout) bindings[13], (ImageView) bindings[9], (ImageView) bindings[10], (FrameLayout) bindings[2], (View) bindings[3], (RelativeLayout) bindings[8], (RelativeLayout) bindings[4]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Filled from slot 1, because slot 2 is the FrameLayout already handed to the base class.
        this.mboundView2 = (LinearLayout) bindings[1];
        this.mboundView2.setTag(null);
        this.sideFrame.setTag(null);
        setRootTag(root);
        // Construction ends with mDirtyFlags at 1, written under the same lock as executeBindings()
        // and hasPendingBindings(). hasPendingBindings() stays true until executeBindings() clears
        // it.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
