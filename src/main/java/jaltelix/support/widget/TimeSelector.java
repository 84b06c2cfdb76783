/*
 * A button that holds an hour and a minute, opens a time picker on click and shows the chosen time
 * as its text. A picked time is stored through setTime before the optional delegate listener is
 * called. So getHour and getMinute already return the new time when the delegate reads them.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import jaltelix.support.widget.util.DateFormatter;

public class TimeSelector extends ButtonSelector implements TimePickerDialog.OnTimeSetListener {

    /**
     * This is passed to each dialog; true shows the picker in 24-hour mode.
     */
    public boolean m24HourView = true;

    public TimePickerDialog.OnTimeSetListener mDelegateListener;
    /**
     * Both are zero until setTime runs, so the first dialog opens at 00:00 and no time text has
     * been set yet.
     */
    public int mHour;
    public int mMinute;

    public TimeSelector(Context context) {
        super(context);
    }

    public TimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(getContext(), this, mHour, mMinute, m24HourView).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
        if (mDelegateListener != null) {
            mDelegateListener.onTimeSet(view, hourOfDay, minute);
        }
    }

    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        mDelegateListener = listener;
    }

    /**
     * Called from code, this sets the values and text without notifying the delegate; only picks
     * made in the dialog do that.
     */
    public void setTime(int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;
        setText(DateFormatter.formatTime(hourOfDay, minute));
    }
}
