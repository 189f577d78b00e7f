/*
 * Holds eighteen views of a menu layout as final fields: a title TextView, a top RelativeLayout,
 * seven more RelativeLayouts and nine ImageViews named by ordinal. A subclass constructor sets
 * them once. The ordinals in the names do not follow the slot numbers the subclass uses.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ServerListBaseBinding extends ViewDataBinding {
    public final ImageView eighthImage;
    public final RelativeLayout eighthLayout;
    public final ImageView fifthImage;
    public final RelativeLayout fifthLayout;
    public final ImageView firstImage;
    public final ImageView fourthImage;
    public final RelativeLayout fourthLayout;
    public final ImageView ninthImage;
    public final ImageView secondImage;
    public final RelativeLayout secondLayout;
    public final ImageView seventhImage;
    public final RelativeLayout seventhLayout;
    public final ImageView sixthImage;
    public final RelativeLayout sixthLayout;
    /**
     * ServerListBinding fills this from the tv_title view in slot 2.
     */
    public final TextView titleText;
    public final ImageView thirdImage;
    public final RelativeLayout thirdLayout;
    public final RelativeLayout topLayout;

    /**
     * The eight RelativeLayout and nine ImageView parameters mix in the middle of the list, so
     * swapping two of the same type still compiles and stores a view in the wrong field. Callers
     * must keep this order, with topLayout first and titleText last.
     */
    public ServerListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout topLayout, RelativeLayout secondLayout, ImageView firstImage, RelativeLayout sixthLayout, RelativeLayout seventhLayout, RelativeLayout eighthLayout, RelativeLayout thirdLayout, RelativeLayout fifthLayout, RelativeLayout fourthLayout, ImageView ninthImage, ImageView secondImage, ImageView sixthImage, ImageView seventhImage, ImageView eighthImage, ImageView thirdImage, ImageView fifthImage, ImageView fourthImage, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLayout = topLayout;
        this.secondLayout = secondLayout;
        this.firstImage = firstImage;
        this.sixthLayout = sixthLayout;
        this.seventhLayout = seventhLayout;
        this.eighthLayout = eighthLayout;
        this.thirdLayout = thirdLayout;
        this.fifthLayout = fifthLayout;
        this.fourthLayout = fourthLayout;
        this.ninthImage = ninthImage;
        this.secondImage = secondImage;
        this.sixthImage = sixthImage;
        this.seventhImage = seventhImage;
        this.eighthImage = eighthImage;
        this.thirdImage = thirdImage;
        this.fifthImage = fifthImage;
        this.fourthImage = fourthImage;
        this.titleText = titleText;
    }
}
