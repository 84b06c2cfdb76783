/*
 * Makes a thin divider line: a plain View with a faint translucent black background and layout
 * params that are 1dp thick on one axis and MATCH_PARENT on the other. Instances built in code,
 * without attributes, get the default color and horizontal params in the constructor.
 * setOrientation rebuilds the params for the chosen axis, and setMargin then edits those params on
 * the two sides across the line. The factory methods with margins call setOrientation first
 * because setMargin does nothing while there are no layout params.
 */
package jaltelix.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SeparatorView extends View {
    public static final int HORIZONTAL = 0x0;
    public static final int VERTICAL = 0x1;

    /**
     * Alpha 20 of 255 is about 8% opaque black.
     */
    public static final int COLOR_DIVIDER = Color.argb(20, 0, 0, 0);

    /**
     * setMargin reads this to pick which sides get margins; assigning it directly does not rebuild
     * the layout params.
     */
    public int mOrientation = HORIZONTAL;

    public static SeparatorView createHorizontal(Context context) {
        return new SeparatorView(context);
    }

    public static SeparatorView createVertical(Context context) {
        SeparatorView separatorView = new SeparatorView(context);
        separatorView.setOrientation(VERTICAL);
        return separatorView;
    }

    public SeparatorView(Context context) {
        this(context, null);
    }

    public SeparatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated instances keep whatever their XML attributes give; only code-built ones get
        // these defaults.
        if (attrs == null) {
            setBackgroundColor(COLOR_DIVIDER);
            setOrientation(HORIZONTAL);
        }
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs == null) {
            setBackgroundColor(COLOR_DIVIDER);
            setOrientation(HORIZONTAL);
        }
    }

    public static SeparatorView createHorizontal(Context context, int margins) {
        SeparatorView separatorView = createHorizontal(context);
        separatorView.setMargin(margins);
        return separatorView;
    }

    public static SeparatorView createVertical(Context context, int margins) {
        SeparatorView separatorView = createVertical(context);
        separatorView.setMargin(margins);
        return separatorView;
    }

    /**
     * Set Margin for both sides across the orientation
     * @param margin as int
     */
    public void setMargin(int margin) {
        // get Layout Params
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params != null) {
            // set margins
            if (mOrientation == VERTICAL) {
                // Vertical line: margin 8 gives left 8, top 0, right 8, bottom 0, in pixels.
                params.setMargins(margin, 0, margin, 0);
            } else {
                params.setMargins(0, margin, 0, margin);
            }
            // set params again
            super.setLayoutParams(params);
        }
    }

    // set layout params according to current orientation
    public void setOrientation(int orientation) {
        ViewGroup.MarginLayoutParams params;
        // At density 2, 1dp gives 2.0, truncated to 2 pixels.
        int divider = ViewHelper.dipToPixelsAsInt(getContext(), 1);
        mOrientation = orientation;
        if (mOrientation == VERTICAL) {
            params = new ViewGroup.MarginLayoutParams(divider, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        } else {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, divider);
        }
        // Replaces any earlier params, so margins set before this call are lost; call setMargin
        // afterwards.
        setLayoutParams(params);
    }
}
