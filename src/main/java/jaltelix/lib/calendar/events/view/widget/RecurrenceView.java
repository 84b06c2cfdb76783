/*
 * Stacks a repeat row and a weekday selector vertically. The row's setSelectedIndex is overridden,
 * so every selection, including the 0 set during layout, shows the selector only for the weekly
 * index and then tells the listener, if one is set. Start, end and all-day are only stored here;
 * getDayOfWeekChecked reads the start to fill an empty weekday choice.
 */
package jaltelix.lib.calendar.events.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.util.RRuleSchedule;
import jaltelix.lib.calendar.events.view.ui.WeeklySelector;
import jaltelix.support.reminder.view.ReminderRepeatView;

import java.util.Calendar;
import java.util.List;

/**
 * A repeat row (none, daily, weekly, monthly, yearly, by the RRuleSchedule.INDEX_* values) with a
 * weekday selector shown for weekly only.
 */
public class RecurrenceView extends LinearLayout {
    public static final String[] LABELS = {"Does not repeat", "Daily", "Weekly", "Monthly", "Yearly"};

    public ReminderRepeatView repeatRow;
    public WeeklySelector weeklySelector;
    public OnRecurrenceChangeListener mListener;
    public long mStart;
    public long mEnd;
    public boolean mAllDay;

    public interface OnRecurrenceChangeListener {
        void onRecurrenceChange(int index);
    }

    public RecurrenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        setOrientation(VERTICAL);
        repeatRow = new ReminderRepeatView(context) {
            @Override
            public void setSelectedIndex(int index) {
                // Every choice, from the list dialog or from code, goes through here.
                super.setSelectedIndex(index);
                onRecurrenceIndexChanged(index);
            }
        };
        // Each label's position is the index passed to setSelectedIndex, so the order has to
        // follow the RRuleSchedule.INDEX_* values.
        repeatRow.mLabelList = LABELS;
        weeklySelector = new WeeklySelector(context);
        addView(repeatRow);
        addView(weeklySelector);
        // weeklySelector is assigned before this call, because the override reaches it through
        // onRecurrenceIndexChanged; at construction no listener is set yet.
        repeatRow.setSelectedIndex(0);
    }

    public void onRecurrenceIndexChanged(int index) {
        weeklySelector.setVisibility(index == RRuleSchedule.INDEX_WEEKLY ? View.VISIBLE : View.GONE);
        if (mListener != null) {
            mListener.onRecurrenceChange(index);
        }
    }

    public int getRecurrenceIndex() {
        return repeatRow.getSelectedIndex();
    }

    /** The checked weekdays (Calendar.DAY_OF_WEEK); with none checked, the start's weekday. */
    public List<Integer> getDayOfWeekChecked() {
        // An empty list from the selector gets the start's weekday added to it; e.g. nothing
        // checked and mStart on a Tuesday gives [Calendar.TUESDAY], which is 3.
        List<Integer> days = weeklySelector.getWeekDayChecked();
        if (days.isEmpty()) {
            days.add(CalendarUtils.getCalendar(mStart).get(Calendar.DAY_OF_WEEK));
        }
        return days;
    }

    public void setRecurrenceIndex(int index) {
        repeatRow.setSelectedIndex(index);
    }

    /** Selects the index and checks exactly the given weekdays (null checks none). */
    public void setRecurrenceIndex(int index, List<Integer> daysOfWeek) {
        // Every box is cleared first, so only the given days end up checked and none are left from
        // an earlier call.
        for (int i = 0; i < WeeklySelector.MAX_ITEMS; i++) {
            weeklySelector.setCheckedAt(i, false);
        }
        if (daysOfWeek != null) {
            for (int day : daysOfWeek) {
                weeklySelector.setCheckedFor(day);
            }
        }
        // The index is set last, so the listener fires after the new weekdays are in place.
        setRecurrenceIndex(index);
    }

    public void setTimeInMillis(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    public void setAllDay(boolean allDay) {
        mAllDay = allDay;
    }

    public void setTitle(CharSequence title) {
        repeatRow.titleView.setText(title);
    }

    public void setTitleIcon(int resId) {
        repeatRow.titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setOnRecurrenceChangeListener(OnRecurrenceChangeListener listener) {
        mListener = listener;
    }

    public void setCompoundDrawablePadding(int padding) {
        repeatRow.setCompoundDrawablePadding(padding);
        weeklySelector.setPadding(padding + padding, 0, 0, 0);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        repeatRow.setMinimumHeight(minHeight);
    }
}
