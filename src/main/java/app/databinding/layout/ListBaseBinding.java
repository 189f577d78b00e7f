package app.databinding.layout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Four views, stored once in final fields. Callers pass them as checkBox, progressBar,
 * recyclerView, toolbar.
 */
public abstract class ListBaseBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    public ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox2, ProgressBar progressBar2, RecyclerView recyclerView2, Toolbar toolbar2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox2;
        this.progressBar = progressBar2;
        this.recyclerView = recyclerView2;
        this.toolbar = toolbar2;
    }
}
