/*
 * Binds a four-slot layout with no data variables: a RelativeLayout root holding a toolbar, a
 * SwipeRefreshLayout and an ExpandableListView. The public constructor maps the view tree once,
 * and the private one hands slots 3, 2 and 1 to ExpandableBaseBinding while keeping the root
 * itself. Construction and invalidateAll() mark the binding dirty and request a rebind.
 * executeBindings() only clears that mark, since there are no expressions to evaluate.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtavo.unblock.proxy.R;

public class ExpandableListBinding extends ExpandableBaseBinding {
    /**
     * Slots 1 to 3 come from this table by view id. The root in slot 0 is found by mapBindings
     * from its binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final RelativeLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.list_view, 3);
    }

    public ExpandableListBinding(DataBindingComponent bindingComponent, View root) {
        // The count 4 covers slots 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private ExpandableListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ExpandableListView) bindings[3], (SwipeRefreshLayout) bindings[2], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Left at 1, so hasPendingBindings() reports true until executeBindings() clears it.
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

    /**
     * Any nonzero value counts, including the -1 set earlier. Only executeBindings() makes this
     * return false.
     */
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
            // Set before requestRebind(), so hasPendingBindings() already reports true while the
            // rebind is queued.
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
        // Nothing is observed, as the local field count passed to the base is 0.
        return false;
    }
}
