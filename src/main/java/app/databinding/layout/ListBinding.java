/*
 * Binds a five-slot layout with no data variables: a LinearLayout root with a toolbar, a CheckBox,
 * a RecyclerView and a ProgressBar. The public constructor maps the tree once into an array, and
 * the private one passes slots 2, 4, 3 and 1 to ListBaseBinding. A dirty flag under the instance
 * lock is set to 1 by construction and invalidateAll() and cleared by executeBindings().
 * hasPendingBindings() reports that flag.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.unblock.proxy.R;

public class ListBinding extends ListBaseBinding {
    /**
     * Slots 1 to 4 are found by view id; for example, check_all_app lands in slot 2 and becomes
     * checkBox. Slot 0, the root, comes from its binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.check_all_app, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    public ListBinding(DataBindingComponent bindingComponent, View root) {
        // The count 5 covers slots 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox) bindings[2], (ProgressBar) bindings[4], (RecyclerView) bindings[3], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends at 1 under the lock executeBindings() and hasPendingBindings() share, so
        // hasPendingBindings() is true until executeBindings() runs.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * After this reset, hasPendingBindings() returns false until mDirtyFlags is set nonzero again.
     */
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
            // Marked dirty before requestRebind(), so a check between the two calls already sees
            // pending work.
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
