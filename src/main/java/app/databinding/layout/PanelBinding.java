/*
 * Binds a seven-slot panel layout with no data variables and no root field of its own; the root in
 * slot 0 becomes relativeContainer in PanelBaseBinding. The public constructor maps the view tree
 * once and the private one distributes the slots. A dirty flag under the instance lock marks a
 * binding pass as pending until executeBindings() clears it.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;

public class PanelBinding extends PanelBaseBinding {
    /**
     * Slots 1 to 6 are matched by view id, and slot 0 comes from the root's binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnDisagree, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tvTermsTips, 3);
        sViewsWithIds.put(R.id.privacy_button_layout, 4);
        sViewsWithIds.put(R.id.tv_content, 5);
        sViewsWithIds.put(R.id.btnAgree, 6);
    }

    public PanelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private PanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 (id btnDisagree) is cast to ImageView and becomes iconImage, slot 6 (id btnAgree)
        // becomes button, and tv_title in slot 2 becomes thirdText. A view of another type in any
        // slot throws ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[6], (ImageView) bindings[1], (LinearLayout) bindings[4], (RelativeLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        // The root's binding tag is cleared through the base field, since this class keeps no
        // mboundView0.
        this.relativeContainer.setTag(null);
        setRootTag(root);
        // Left at 1, so hasPendingBindings() reports true until executeBindings() sets 0.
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
