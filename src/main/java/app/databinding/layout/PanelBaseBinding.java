/*
 * Holds seven views of one panel layout as final fields: a button, an icon image, two containers
 * and three text views. Only the constructor writes them, so the subclass decides which inflated
 * view lands in each field.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PanelBaseBinding extends ViewDataBinding {
    public final Button button;
    /**
     * PanelBinding fills firstText, secondText and thirdText from slots 3, 5 and 2.
     */
    public final TextView firstText;
    public final ImageView iconImage;
    public final LinearLayout linearContainer;
    public final RelativeLayout relativeContainer;
    public final TextView secondText;
    public final TextView thirdText;

    /**
     * firstText, secondText and thirdText share a type, so swapping them still compiles.
     * Callers must keep this order.
     */
    public PanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, ImageView iconImage, LinearLayout linearContainer, RelativeLayout relativeContainer, TextView firstText, TextView secondText, TextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.iconImage = iconImage;
        this.linearContainer = linearContainer;
        this.relativeContainer = relativeContainer;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
