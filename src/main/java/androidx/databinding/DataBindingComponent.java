package androidx.databinding;

/**
 * The component interface that ViewDataBinding and the app's bindings take; the data-binding
 * compiler normally generates it into the app. The layouts use only static binding adapters, so
 * it has no members.
 */
public interface DataBindingComponent {
}
