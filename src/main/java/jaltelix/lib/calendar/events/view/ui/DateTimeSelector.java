/*
 * Edits an event's start and end as a vertical stack: a title row with an all-day switch, a
 * RangeTimeCompound for both times, then one DateTimeCompound for the start and one for the end.
 * The pickers are kept in step: a time set in either DateTimeCompound is copied into rangeTime,
 * and a time set in rangeTime is copied into the matching DateTimeCompound. Each path then hands
 * both calendars to the single OnDateTimeChangeListener. refreshViewState decides which time
 * controls show from whether rangeTime is enabled and whether all-day is on. Constructors build
 * the views first and read XML attributes second, because the attribute handlers call into the
 * built views.
 */
package jaltelix.lib.calendar.events.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.view.ViewHelper;
import jaltelix.support.widget.DateTimeCompound;
import jaltelix.support.widget.RangeTimeCompound;

import java.util.Calendar;

public class DateTimeSelector extends LinearLayout implements CompoundButton.OnCheckedChangeListener, RangeTimeCompound.OnRangeTimeSetListener {
    public DateTimeCompound dtEnd;
    public DateTimeCompound dtStart;
    public RangeTimeCompound rangeTime;
    public Switch switchView;
    public TextView titleView;
    /**
     * The single outside listener; while null, changes are not reported.
     */
    public OnDateTimeChangeListener mDelegateListener;
    /**
     * 5dp in pixels, set at the start of initializeLayout before any view reads it for padding or
     * margins.
     */
    public int mPadding;

    public DateTimeSelector(Context context) {
        super(context, null, 0);
        initializeLayout(context, null);
        initializeAttributeSet(context, null, 0);
    }

    public void createTitleLayout(Context context, AttributeSet attrs) {
        titleView = new TextView(context);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        ViewHelper.setAttributeSetFor(context, attrs, 0, titleView);

        ViewUtils.setTextAppearance(titleView, android.R.style.TextAppearance_Medium);
        titleView.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 30));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.BLACK);

        switchView = new Switch(context);
        switchView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Changes to the all-day switch, whether from the user or from setAllDay, come back
        // through onCheckedChanged.
        switchView.setOnCheckedChangeListener(this);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Right and bottom padding come from mPadding, so initializeLayout must set it before
        // calling this method, or both would stay 0.
        titleLayout.setPadding(0, 0, mPadding, mPadding);
        titleLayout.addView(titleView);
        titleLayout.addView(switchView);
        addView(titleLayout);
    }

    public DateTimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, 0);
    }

    public DateTimeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateTimeSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, defStyleAttr);
    }

    public void createDateTimeEnd(Context context) {
        dtEnd = new DateTimeCompound(context);
        dtEnd.setOnDateTimeSetListener(new DateTimeCompound.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int dayOfMonth, int hour, int minute) {
                // Only hour and minute are forwarded; the date fields of the callback are not used
                // here.
                rangeTime.setTimeEnd(hour, minute);
                raiseOnDateTimeSetListener(false);
            }
        });
        addView(dtEnd);
    }

    public void createDateTimeStart(Context context) {
        dtStart = new DateTimeCompound(context);
        dtStart.setOnDateTimeSetListener(new DateTimeCompound.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int dayOfMonth, int hour, int minute) {
                rangeTime.setTimeStart(hour, minute);
                raiseOnDateTimeSetListener(true);
            }
        });
        addView(dtStart);
    }

    public long getDtEnd() {
        return dtEnd.getCalendar().getTimeInMillis();
    }

    public long getDtStart() {
        return dtStart.getCalendar().getTimeInMillis();
    }

    public void initializeAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        // Nothing is read without XML; in that case initializeLayout has already disabled
        // rangeTime.
        if (attrs == null) return;

        // ANDROID XML, in ascending id order as obtainStyledAttributes requires
        int[] attrsArray = new int[]{
                android.R.attr.enabled,
                android.R.attr.checked,
                android.R.attr.drawablePadding
        };
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, attrsArray, defStyleAttr, 0);
        if (ta != null) {
            for (int i = 0; i < attrsArray.length; i++) {
                int attr = attrsArray[i];
                switch (attr) {
                    case android.R.attr.checked:
                        setAllDay(ta.getBoolean(i, false));
                        break;
                    case android.R.attr.enabled:
                        // An attribute missing from both XML and style reads as false, so an
                        // inflated selector starts with rangeTime disabled unless enabled is set.
                        setEnabled(ta.getBoolean(i, false));
                        break;
                    case android.R.attr.drawablePadding:
                        setCompoundDrawablePadding(ta.getDimensionPixelOffset(i, 0));
                        break;
                }
            }
            ta.recycle();
        }
    }

    public void initializeLayout(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mPadding = ViewHelper.dipToPixelsAsInt(context, 5);

        // Children are added top to bottom: title row, rangeTime, start picker, end picker.
        createTitleLayout(context, attrs);
        rangeTime = new RangeTimeCompound(context);
        rangeTime.setOnRangeTimeSetListener(this);
        addView(rangeTime);

        createDateTimeStart(context);
        createDateTimeEnd(context);

        // When built in code, rangeTime is disabled, so the DateTimeCompound time fields show
        // instead.
        if (attrs == null) {
            setEnabled(false);
        }
    }

    public boolean isAllDay() {
        return switchView.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshViewState(isChecked);
        // An all-day change is always reported as a start change.
        raiseOnDateTimeSetListener(true);
    }

    @Override
    public void onRangeTimeSet(boolean isStart, int startHour, int startMinute, int endHour, int endMinute) {
        // Only the side that changed is copied; the other DateTimeCompound keeps its value.
        if (isStart) {
            dtStart.setTime(startHour, startMinute);
        } else {
            dtEnd.setTime(endHour, endMinute);
        }
        raiseOnDateTimeSetListener(isStart);
    }

    public void raiseOnDateTimeSetListener(boolean isStart) {
        if (mDelegateListener != null) {
            mDelegateListener.onDateTimeChange(isStart, dtStart.getCalendar(), dtEnd.getCalendar());
        }
    }

    /**
     * Four cases: rangeTime enabled and not all-day shows rangeTime and hides the pickers' times;
     * enabled and all-day hides all time controls; disabled and not all-day hides rangeTime and
     * shows both pickers' times; disabled and all-day hides all time controls.
     */
    private void refreshViewState(boolean allDay) {
        if (rangeTime.isEnabled()) {
            if (allDay) {
                rangeTime.setVisibility(GONE);
            } else {
                rangeTime.setVisibility(VISIBLE);
            }
        } else {
            rangeTime.setVisibility(GONE);
            if (!allDay) {
                dtStart.setVisibilityTime(VISIBLE);
                dtEnd.setVisibilityTime(VISIBLE);
                return;
            }
        }
        dtStart.setVisibilityTime(GONE);
        dtEnd.setVisibilityTime(GONE);
    }

    public void setAllDay(boolean value) {
        // setChecked reaches onCheckedChanged only when the state flips; the direct refresh below
        // also covers an unchanged state, which fires no listener.
        switchView.setChecked(value);
        refreshViewState(value);
    }

    public void setCalendarEnd(Calendar cal) {
        dtEnd.setCalendar(cal);
        // HOUR_OF_DAY runs 0 to 23, so 2:30 PM reaches rangeTime as 14 and 30.
        rangeTime.setTimeEnd(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    public void setCalendarStart(Calendar cal) {
        dtStart.setCalendar(cal);
        rangeTime.setTimeStart(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    public void setCompoundDrawablePadding(int pad) {
        titleView.setCompoundDrawablePadding(pad);
        titleView.setPadding(pad, 0, 0, 0);

        // Pickers are indented twice as far as the title; with pad 10 the title gets 10 px of left
        // padding and each picker 20 px, with all other sides reset to 0.
        rangeTime.setPadding(pad + pad, 0, 0, 0);
        dtStart.setPadding(pad + pad, 0, 0, 0);
        dtEnd.setPadding(pad + pad, 0, 0, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only rangeTime's flag changes, and this layout's own enabled state is not passed to
        // super. Re-running refreshViewState swaps between rangeTime and the pickers' time fields.
        rangeTime.setEnabled(enabled);
        refreshViewState(switchView.isChecked());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int marginLeft = ViewHelper.dipToPixelsAsInt(getContext(), 24);
        // The three pickers share one params object: a 24dp left margin, with right and bottom
        // margins of mPadding.
        layoutParams.setMargins(marginLeft, 0, mPadding, mPadding);
        rangeTime.setLayoutParams(layoutParams);
        dtStart.setLayoutParams(layoutParams);
        dtEnd.setLayoutParams(layoutParams);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        rangeTime.setMinimumHeight(minHeight);
        dtStart.setMinimumHeight(minHeight);
        dtEnd.setMinimumHeight(minHeight);
    }

    public void setOnDateTimeChangeListener(OnDateTimeChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    public void setTimeInMillis(long tsStart, long tsEnd) {
        // Both instants use the device's default time zone and locale; start is applied before
        // end.
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(tsStart);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(tsEnd);
        setCalendarStart(calStart);
        setCalendarEnd(calEnd);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleIcon(Drawable icon) {
        // Drawables given to setCompoundDrawables need their bounds set beforehand, or they draw
        // with empty bounds.
        titleView.setCompoundDrawables(icon, null, null, null);
    }

    public interface OnDateTimeChangeListener {
        /**
         * Both ends are passed, whichever one changed.
         */
        void onDateTimeChange(boolean isStartChange, Calendar start, Calendar end);
    }
}
