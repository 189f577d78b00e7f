/*
 * Draws the launcher icon and the app name side by side in one custom view. The constructor loads
 * the icon bitmap and the text once; onMeasure records the final size in viewWidth and viewHeight,
 * which onDraw then uses to centre the icon vertically and place the text baseline. Horizontal
 * placement comes from getBitmapStart, which works from the screen width rather than the view
 * width.
 */
package com.valtavo.unblock.proxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valtavo.unblock.proxy.R;

public class SplashTextView extends View {
    /**
     * Set only by onMeasure and read by onDraw, so both stay 0 until the first measure pass.
     */
    public int viewWidth;
    public int viewHeight;

    // Gap between the icon and the text
    public int iconTextGap = 30;

    public Paint paint;
    /**
     * May be null when the drawable cannot be loaded; onDraw then draws only the text.
     */
    public Bitmap bitmap;
    public String text;

    public SplashTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Above API 21 the vector drawable is rendered into an ARGB_8888 bitmap at its intrinsic size;
     * otherwise it is decoded through BitmapFactory.
     */
    private Bitmap getBitmap() {
        if (Build.VERSION.SDK_INT > 21) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_launcher);
            if (drawable != null) {
                Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return createBitmap;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode only fills options with the image bounds and returns no pixels; the
            // second decode, at full size with inSampleSize 1, yields the bitmap.
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_vector_launcher, options);
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_vector_launcher, options);
        }
        // Reached only when ContextCompat returns no drawable.
        return null;
    }

    /**
     * Requires a non-null bitmap; both callers check this first.
     */
    private int getBitmapStart() {
        Rect rect = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        // Example: screen width 1080, icon 192 and text 300 wide gives (1080 - 192 - 300) / 2 =
        // 294 as the icon's left edge.
        return (getResources().getDisplayMetrics().widthPixels - this.bitmap.getWidth() - rect.width()) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, getBitmapStart(), (this.viewHeight - this.bitmap.getHeight()) / 2.0f, this.paint);
        }
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Centres the text's full top-to-bottom extent on the view's middle; with viewHeight 300,
        // top -63 and bottom 16 the baseline is 150 + (79 / 2 - 16) = 173.5.
        float baseline = (((float) this.viewHeight) / 2.0f) + (((fontMetrics.bottom - fontMetrics.top) / 2.0f) - fontMetrics.bottom);
        this.paint.setTextSize(60.0f);
        this.paint.setColor(Color.WHITE);
        float x = this.viewWidth / 2.0f;
        if (this.bitmap != null) {
            // The text starts right after the icon plus the gap; with the numbers above that is
            // 192 + 30 + 294 = 516.
            x = this.bitmap.getWidth() + this.iconTextGap + getBitmapStart();
        }
        canvas.drawText(this.text, x, baseline, this.paint);
    }

    // AT_MOST (wrap_content) falls back to 300px
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When both dimensions are AT_MOST the view becomes a 300 by 300 square.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, 300);
            this.viewWidth = 300;
            this.viewHeight = 300;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, heightSize);
            this.viewWidth = 300;
            this.viewHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 300);
            this.viewWidth = widthSize;
            this.viewHeight = 300;
        } else {
            // EXACTLY and UNSPECIFIED both take the spec size as given, which can be 0 under
            // UNSPECIFIED.
            setMeasuredDimension(widthSize, heightSize);
            this.viewWidth = widthSize;
            this.viewHeight = heightSize;
        }
    }

    /**
     * The two-argument constructor delegates here with defStyleAttr 0, so all setup lives in this
     * one.
     */
    public SplashTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.bitmap = getBitmap();
        this.text = getResources().getString(R.string.app_name);
        // Icon and text are loaded only here, once per view.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is set before the first draw measures the text.
        this.paint.setTextSize(60.0f);
    }
}
