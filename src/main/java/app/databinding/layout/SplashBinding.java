/*
 * Binds a three-slot splash layout with no data variables: a ConstraintLayout root, a
 * SplashTextView and a FrameLayout. The public constructor maps the tree once, and the private one
 * passes slots 2 and 1 to SplashBaseBinding and keeps the root. A dirty flag under the instance
 * lock stays at 1 after construction or invalidateAll() until executeBindings() clears it.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;
import com.valtavo.unblock.proxy.view.SplashTextView;

public class SplashBinding extends SplashBaseBinding {
    /**
     * app_info goes to slot 1 and becomes splashText, and ad_container goes to slot 2 and becomes
     * frameLayout. Slot 0, the root, is found by its binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final ConstraintLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_info, 1);
        sViewsWithIds.put(R.id.ad_container, 2);
    }

    public SplashBinding(DataBindingComponent bindingComponent, View root) {
        // The count 3 covers slots 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private SplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[2], (SplashTextView) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends at 1 under the shared lock, so hasPendingBindings() stays true until
        // executeBindings() sets 0.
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
            // Set before requestRebind(), so hasPendingBindings() is true as soon as the rebind is
            // queued.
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
