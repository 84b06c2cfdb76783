/*
 * An abstract button that listens to its own clicks and draws a rounded, bordered background, with
 * a press ripple on API 21 and later. Each constructor ends in initializeLayout. That method
 * registers the button as its own click listener and, for views built in code, applies a white
 * background and a medium text style. Subclasses supply onClick to open their picker.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

public abstract class ButtonSelector extends Button implements View.OnClickListener {

    public static final Locale LOCALE_VN = new Locale("vi", "VN");

    public ButtonSelector(Context context) {
        super(context, null, 0);
        initializeLayout(context, null);
    }

    public ButtonSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context, attrs);
    }

    public ButtonSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs);
    }

    public void initializeLayout(Context context, AttributeSet attrs) {
        // The super call is needed here, because the overridden setOnClickListener below drops
        // every listener it is given.
        super.setOnClickListener(this);
        setGravity(Gravity.CENTER);
        // When attrs is present, the view was inflated, so its XML background and text style are
        // left as they are.
        if(attrs == null) {
            setBackgroundColor(Color.WHITE);
            setTextAppearanceWithStyle(android.R.style.TextAppearance_Medium);
        }
    }

    /**
     * The single empty state set matches any state, so the list yields the given color in every
     * state.
     */
    public static ColorStateList getPressedState(int color) {
        return new ColorStateList(new int[][]{new int[0] },
                new int[] { color });
    }

    // Clicks are handled internally; external listeners are ignored.
    @Override
    public void setOnClickListener(OnClickListener l) {}

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Corner radius and stroke width are raw pixels, not dp. The border is black at alpha 22
        // of 255.
        drawable.setCornerRadius(5);
        drawable.setColor(color);
        drawable.setStroke(1, Color.argb(22,0,0,0));

        // With a null mask, the ripple is clipped to the rounded content drawable. Before API 21
        // there is no RippleDrawable, and the rounded drawable alone is the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setBackground(new RippleDrawable(getPressedState(Color.LTGRAY), drawable, null));
        } else {
            super.setBackground(drawable);
        }
    }

    /**
     * Sets only the left and right padding and keeps the current top and bottom.
     */
    public void setPadding(int padding) {
        super.setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setTextAppearanceWithStyle(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setTextAppearance(resId);
        } else {
            super.setTextAppearance(getContext(), resId);
        }
    }


    /**
     * The cast truncates: for example, 5 dp at density 1.5 is 7.5 pixels and becomes 7.
     */
    public int dipToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
