/*
 * A horizontal LinearLayout base for compound widgets. Each of the four constructors passes
 * through to the matching super constructor and then calls initializeLayout, the hook that
 * subclasses override to build their children.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public abstract class BaseHorizontalLayout extends LinearLayout {

    public BaseHorizontalLayout(Context context) {
        super(context, null, 0);
        initializeLayout(context, null);
    }

    public BaseHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context, attrs);
    }

    public BaseHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs);
    }

    /**
     * This runs inside the constructor chain, before a subclass's field initializers run. A field
     * a subclass assigns here must have no initializer, or that initializer would overwrite it.
     * Overrides replace this body, so they must set the orientation themselves.
     */
    public void initializeLayout(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
    }

    public int dipToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
