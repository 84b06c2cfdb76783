/*
 * A horizontal pair of a DateSelector and a TimeSelector whose combined value is reported as one
 * date-time. Both children are built in initializeLayout during construction, and this class
 * listens to each. When either dialog sets a value, the child stores it first. This class then
 * merges it with the other child's stored part and forwards all five values to an optional
 * OnDateTimeSetListener. Setters write straight to the children and never notify that listener.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeCompound extends BaseHorizontalLayout implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }

    public OnDateTimeSetListener mDelegateListener;

    /**
     * These are non-null once construction returns, since createChildLayout builds them inside the
     * constructor chain.
     */
    public DateSelector dateSelector;
    public TimeSelector timeSelector;

    public DateTimeCompound(Context context) {
        super(context);
    }

    public DateTimeCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTimeCompound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateTimeCompound(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void createChildLayout(Context context) {
        dateSelector = new DateSelector(context);
        // The horizontal padding is 5 dp for the date and 10 dp for the time. It goes through
        // ButtonSelector.setPadding, so top and bottom padding stay as they are.
        dateSelector.setPadding(dipToPixels(5));
        dateSelector.setOnDateSetListener(this);

        timeSelector = new TimeSelector(context);
        timeSelector.setPadding(dipToPixels(10));
        timeSelector.setOnTimeSetListener(this);
    }

    public int getDayOfMonth() {
        return dateSelector.getDayOfMonth();
    }

    public int getHourOfDay() {
        return timeSelector.getHour();
    }

    public int getMinute() {
        return timeSelector.getMinute();
    }

    public int getMonth() {
        return dateSelector.getMonth();
    }

    public int getYear() {
        return dateSelector.getYear();
    }

    @Override
    public void initializeLayout(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        createChildLayout(context);

        // The 70 dp minimum width applies only to compounds built in code.
        if(attrs == null) {
            timeSelector.setMinimumWidth(dipToPixels(70));
        }

        addView(dateSelector);
        addView(timeSelector);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if(mDelegateListener != null) {
            // The new time comes from the dialog; the date is whatever dateSelector last stored,
            // which is all zeros if it was never set.
            mDelegateListener.onDateTimeSet(getYear(), getMonth(), getDayOfMonth(), hourOfDay, minute);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(mDelegateListener != null) {
            // The time parts are read from timeSelector, so they are zero until a time has been
            // set.
            mDelegateListener.onDateTimeSet(year, month, dayOfMonth, getHourOfDay(), getMinute());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the children are colored; the layout's own background stays unchanged.
        dateSelector.setBackgroundColor(color);
        timeSelector.setBackgroundColor(color);
    }

    public Calendar getCalendar() {
        // The lenient GregorianCalendar constructor rolls out-of-range parts over. For example,
        // day 0 with month 2 (March) gives the last day of February.
        return new GregorianCalendar(getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinute());
    }

    public void setCalendar(Calendar calendar) {
        // HOUR_OF_DAY gives the hour in the same 0 to 23 form that TimeSelector stores.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setDate(int year, int month, int dayOfMonth) {
        dateSelector.setDate(year, month, dayOfMonth);
    }

    public void setDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        setDate(year, month, dayOfMonth);
        setTime(hourOfDay, minute);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // With a MATCH_PARENT width, weight 1 lets the date button take all the space the time
        // button leaves. Any other width packs both buttons at content size, and the time button
        // always gets a 5 dp left margin.
        if(params.width == MATCH_PARENT) {
            dateSelector.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
        } else {
            dateSelector.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        }
        LayoutParams layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.leftMargin = dipToPixels(5);
        timeSelector.setLayoutParams(layoutParams);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        dateSelector.setMinimumHeight(minHeight);
        timeSelector.setMinimumHeight(minHeight);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        mDelegateListener = listener;
    }

    public void setTime(int hourOfDay, int minute) {
        timeSelector.setTime(hourOfDay, minute);
    }

    public void setVisibilityTime(int visibility) {
        // Hiding the time button keeps its stored time, so the getters and getCalendar still
        // include it.
        timeSelector.setVisibility(visibility);
    }
}
