/*
 * A horizontal row of a start TimeSelector, an ArrowView and an end TimeSelector for picking a
 * time range. initializeLayout builds and adds the three views in that order during construction.
 * When either dialog sets a time, that selector stores it. Its listener then tells an optional
 * OnRangeTimeSetListener which side changed and passes both times, reading the other side from its
 * stored values.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TimePicker;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class RangeTimeCompound extends BaseHorizontalLayout {

    public interface OnRangeTimeSetListener {
        void onRangeTimeSet(boolean isStart, int startHourOfDay, int startMinute, int endHourOfDay, int endMinute);
    }

    public OnRangeTimeSetListener mDelegateListener;

    public TimeSelector startView;
    public TimeSelector endView;
    public ArrowView arrowView;

    public RangeTimeCompound(Context context) {
        super(context);
    }

    public RangeTimeCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeTimeCompound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RangeTimeCompound(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void createEndView(Context context) {
        endView = new TimeSelector(context);
        endView.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if(mDelegateListener != null) {
                    // isStart is false here. The start time is read from startView, and it is zero
                    // until set.
                    mDelegateListener.onRangeTimeSet(false, startView.getHour(), startView.getMinute(), hourOfDay, minute);
                }
            }
        });
    }

    private void createStartView(Context context) {
        startView = new TimeSelector(context);
        startView.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if(mDelegateListener != null) {
                    // This reads endView when it runs. endView is created after this listener, but
                    // it exists before any click can reach it.
                    mDelegateListener.onRangeTimeSet(true, hourOfDay, minute, endView.getHour(), endView.getMinute());
                }
            }
        });
    }

    @Override
    public void initializeLayout(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        createStartView(context);
        createEndView(context);
        // Null attrs give the arrow the 5 dp side padding that ArrowView applies to views built in
        // code.
        arrowView = new ArrowView(context, null);
        addView(startView);
        addView(arrowView);
        addView(endView);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The arrow and the layout itself keep their own backgrounds.
        startView.setBackgroundColor(color);
        endView.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        LayoutParams layoutParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Any width other than WRAP_CONTENT, whether MATCH_PARENT or a fixed size, gives start and
        // end a weight of 1. They then share the spare width equally, while the arrow stays at
        // content size.
        if(params.width != WRAP_CONTENT) {
            layoutParams.weight = 1;
        }
        startView.setLayoutParams(layoutParams);
        endView.setLayoutParams(layoutParams);
        arrowView.setLayoutParams(new LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // The arrow gets no minimum height.
        startView.setMinimumHeight(minHeight);
        endView.setMinimumHeight(minHeight);
    }

    public void setOnRangeTimeSetListener(OnRangeTimeSetListener listener) {
        mDelegateListener = listener;
    }

    public void setTextArrow(CharSequence text) {
        // This replaces the arrow drawable with the given text.
        this.arrowView.setTextArrow(text);
    }

    /**
     * This and setTimeStart update the stored time and text without calling the range listener.
     */
    public void setTimeEnd(int hourOfDay, int minute) {
        endView.setTime(hourOfDay, minute);
    }

    public void setTimeStart(int hourOfDay, int minute) {
        startView.setTime(hourOfDay, minute);
    }
}
