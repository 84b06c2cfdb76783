package jaltelix.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public final class ViewHelper {
    //function: helper method for creating views
    public static final int NO_COLOR = -1;

    // helper method to create font
    public static Typeface createFont(Context context, String fontFileName) {
        try {
            // Any failure, including a missing asset, falls back to the default typeface instead
            // of throwing.
            return Typeface.createFromAsset(context.getAssets(), fontFileName);
        } catch (Throwable e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * set custom attrs in code for a TextView
     * @param context: base context
     * @param attrs: set of attrs
     * @param textView: target view
     */
    public static void setAttributeSetFor(Context context, AttributeSet attrs, int defaultStyle, TextView textView) {
        // In ascending id order, as obtainStyledAttributes requires.
        int[] attr_ids = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.text,
        };
        // Index i of the typed array matches attr_ids[i]. The switch relies on that pairing.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, attr_ids, defaultStyle, 0);
        if (arr != null) {
            for (int i = 0; i < attr_ids.length; i++) {
                int id = attr_ids[i];

                switch (id) {
                    case android.R.attr.text:
                        // Text is always set. When the attribute is absent, getText returns null
                        // and the current text is replaced.
                        textView.setText(arr.getText(i));
                        break;
                    case android.R.attr.textColor:
                        // hasValue, as opaque white is the same int as NO_COLOR
                        if (arr.hasValue(i))
                            textView.setTextColor(arr.getColor(i, NO_COLOR));
                        break;
                    case android.R.attr.textSize:
                        int size = arr.getDimensionPixelSize(i, 0);
                        // A size of 0 is treated as "not given" and leaves the current size. The
                        // size is already in pixels.
                        if (size != 0)
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        break;
                }
            }
            arr.recycle();
        }
    }

    public static void setAttributeSetFor(Context context, AttributeSet attrs, TextView textView){
        setAttributeSetFor(context, attrs, 0, textView);
    }

    // Convert Dips to pixels
    public static float dipToPixels(Context context, float dip) {
        // For example, 1 at density 2 gives 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dipToPixelsAsInt(Context context, float dip) {
        // The cast truncates toward zero, so 1.5 px becomes 1.
        return (int) dipToPixels(context, dip);
    }
}
