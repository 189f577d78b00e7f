/*
 * Holds a screen's toolbar, pull-to-refresh layout and expandable list as final fields. A subclass
 * constructor sets them once, after ViewDataBinding receives the component, the root and the local
 * field count.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ExpandableBaseBinding extends ViewDataBinding {
    public final ExpandableListView expandableList;
    public final SwipeRefreshLayout swipeRefresh;
    public final Toolbar toolbar;

    public ExpandableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ExpandableListView expandableList, SwipeRefreshLayout swipeRefresh, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expandableList = expandableList;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }
}
