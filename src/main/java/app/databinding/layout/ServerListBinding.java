/*
 * Binds a nineteen-slot menu layout with no data variables. The public constructor maps the
 * inflated tree once, and the private one hands eighteen views to ServerListBaseBinding and keeps
 * the RelativeLayout root as mboundView0. Construction and invalidateAll() set mDirtyFlags to 1
 * under the instance lock and request a rebind. executeBindings() has nothing else to bind and
 * only resets the flag to 0, which is what hasPendingBindings() checks.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.R;

public class ServerListBinding extends ServerListBaseBinding {
    /**
     * Slots 1 to 18 are matched by view id. Most come in pairs of a row layout at an odd slot and
     * its icon at the next even slot, such as rlRate at 5 and iv_menu_rate at 6. Slot 0 is the
     * root, found by its binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final RelativeLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnClose, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.rlProxyApps, 3);
        sViewsWithIds.put(R.id.iv_menu_proxy_apps, 4);
        sViewsWithIds.put(R.id.rlRate, 5);
        sViewsWithIds.put(R.id.iv_menu_rate, 6);
        sViewsWithIds.put(R.id.rlContact, 7);
        sViewsWithIds.put(R.id.iv_menu_contact, 8);
        sViewsWithIds.put(R.id.rlFaq, 9);
        sViewsWithIds.put(R.id.iv_menu_faq, 10);
        sViewsWithIds.put(R.id.rlPrivacy, 11);
        sViewsWithIds.put(R.id.iv_menu_privacy, 12);
        sViewsWithIds.put(R.id.txt_main_menu_share, 13);
        sViewsWithIds.put(R.id.iv_menu_share, 14);
        sViewsWithIds.put(R.id.rlAbout, 15);
        sViewsWithIds.put(R.id.iv_menu_about, 16);
        sViewsWithIds.put(R.id.menu_top_layout, 17);
        sViewsWithIds.put(R.id.iv_menu_logo, 18);
    }

    public ServerListBinding(DataBindingComponent bindingComponent, View root) {
        // The count 19 covers slots 0 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor.
    private ServerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field names do not track slot numbers: firstImage takes slot 1 (btnClose), titleText
        // slot 2, secondLayout slot 3, thirdLayout slot 5 and ninthImage slot 18. Slot 13 (id
        // txt_main_menu_share) must be a RelativeLayout to pass its cast.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[17], (RelativeLayout) bindings[3], (ImageView) bindings[1], (RelativeLayout) bindings[11], (RelativeLayout) bindings[13], (RelativeLayout) bindings[15], (RelativeLayout) bindings[5], (RelativeLayout) bindings[9], (RelativeLayout) bindings[7], (ImageView) bindings[18], (ImageView) bindings[4], (ImageView) bindings[12], (ImageView) bindings[14], (ImageView) bindings[16], (ImageView) bindings[6], (ImageView) bindings[10], (ImageView) bindings[8], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends at 1 under the lock shared with executeBindings() and hasPendingBindings(), so
        // hasPendingBindings() is true until executeBindings() resets it.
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
