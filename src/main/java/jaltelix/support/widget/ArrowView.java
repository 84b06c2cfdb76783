/*
 * A centered text view that shows a drawable to the left of its text. It starts with an
 * ArrowDrawable, and setTextArrow swaps it for plain text.
 */
package jaltelix.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import jaltelix.support.widget.drawable.ArrowDrawable;

public class ArrowView extends TextView {

    public void setTextArrow(CharSequence text){
        setText(text);
        // Clearing the left drawable leaves only the given text, so after this call the drawable
        // is gone and just the text shows.
        setDrawable(null);
    }

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Only views built in code get the 5 dp side padding; inflated views keep the padding from
        // their XML.
        if(attrs == null) {
            int padding = dipToPixels(5);
            setPadding(padding, 0, padding, 0);
        }
        int size = dipToPixels(16);
        setDrawable(new ArrowDrawable(size));
    }

    private void setDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                null, null);
    }

    private int dipToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
