/*
 * Holds a screen's toolbar, CheckBox, RecyclerView and ProgressBar as final fields, set once by a
 * subclass constructor.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBaseBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * The four view parameters have distinct types, so passing them in the wrong order fails to
     * compile rather than storing a view in the wrong field.
     */
    public ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
