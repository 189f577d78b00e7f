/*
 * Holds a splash screen's FrameLayout and SplashTextView as final fields, set once by a subclass
 * constructor after ViewDataBinding receives the component, the root and the local field count.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.valtavo.unblock.proxy.view.SplashTextView;

public abstract class SplashBaseBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final SplashTextView splashText;

    public SplashBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, SplashTextView splashText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.splashText = splashText;
    }
}
