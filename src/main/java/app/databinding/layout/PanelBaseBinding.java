package app.databinding.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The constructor takes button, icon, the two containers and then the three texts, which differs
 * from field order.
 */
public abstract class PanelBaseBinding extends ViewDataBinding {
    public final Button button;
    public final TextView firstText;
    public final ImageView iconImage;
    public final LinearLayout linearContainer;
    public final RelativeLayout relativeContainer;
    public final TextView secondText;
    public final TextView thirdText;

    /**
     * firstText2, secondText2 and thirdText2 share a type, so swapping them still compiles.
     * Callers must keep this order.
     */
    public PanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button2, ImageView iconImage2, LinearLayout linearContainer2, RelativeLayout relativeContainer2, TextView firstText2, TextView secondText2, TextView thirdText2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button2;
        this.iconImage = iconImage2;
        this.linearContainer = linearContainer2;
        this.relativeContainer = relativeContainer2;
        this.firstText = firstText2;
        this.secondText = secondText2;
        this.thirdText = thirdText2;
    }
}
