/*
 * Edits an event's time, repeat rule and target calendar. Its initializeLayout override builds,
 * from top to bottom, a DateTimeSelector, a RecurrenceView, a location view and a
 * CalendarAccountPicker, with separators between them. bind fills these children from an Editor's
 * keys, and the getters read the chosen values back. getRRule turns the repeat choice into a rule
 * string. Date and time edits return through onDateTimeChange, which keeps the range ordered and
 * copies it into the recurrence view. The calendar row and its separator are shown only when the
 * picker has items.
 */
package jaltelix.lib.calendar.events.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.data.CalendarCursor;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.util.RRuleSchedule;
import jaltelix.lib.calendar.events.view.events.EventEdit;
import jaltelix.lib.calendar.events.view.ui.DateTimeSelector;
import jaltelix.lib.calendar.events.view.widget.CalendarAccountPicker;
import jaltelix.lib.calendar.events.view.widget.RecurrenceView;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;

import java.util.Calendar;
import java.util.List;

public class EventEditView
        extends EventEdit
        implements CalendarAccountPicker.OnLoadCompleteListener,
                   DateTimeSelector.OnDateTimeChangeListener {
    /**
     * These child fields stay null until initializeLayout creates them, so every other method here
     * needs that to have run first.
     */
    public DateTimeSelector dateTimeView;
    public RecurrenceView   recurrenceView;
    public CalendarAccountPicker calendarPicker;
    public View calendarSeparator;

    public EventEditView(Context context) {
        super(context);
    }

    public EventEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EventEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // public API

    @Override
    public <T extends Editor> void bind(@NonNull T data) {
        // Reads the keys ALL_DAY, DT_START, DT_END, TIME.IN.MILLIS and RRULE. A missing boolean
        // gives false and a missing long gives 0.
        setAllDay(
                data.getBoolean("ALL_DAY", false)
        );
        long start = data.getLong("DT_START", 0L),
                end = data.getLong("DT_END", 0L);
        // An explicit range is used only when both ends are non-zero. For example, if DT_START is
        // set but DT_END is 0, the code falls back to TIME.IN.MILLIS plus one hour.
        if (start != 0 && end != 0) {
            setDateTime(start, end);
        } else  {
            setDateTime(data.getLong("TIME.IN.MILLIS", 0L));
        }
        setRRule(data.getString("RRULE"));
    }

    /**
     * The getters below pass straight through to the child views, so they read whatever the user
     * last chose there.
     */
    public long getCalendarId() {
        return calendarPicker.getCalendarId();
    }

    public List<Integer> getDayOfWeekChecked() {
        return recurrenceView.getDayOfWeekChecked();
    }

    public long getDtEnd() {
        return dateTimeView.getDtEnd();
    }

    public long getDtStart() {
        return dateTimeView.getDtStart();
    }

    /**
     * Weekly rules get the BYDAY part built from the checked days appended. Daily, monthly and
     * yearly return only their frequency string. Index 0 (no repeat) and any unknown index give an
     * empty string.
     */
    public String getRRule() {
        switch(recurrenceView.getRecurrenceIndex()) {
            case RRuleSchedule.INDEX_DAILY: return RRuleSchedule.getFreqString(RRuleSchedule.INDEX_DAILY);
            case RRuleSchedule.INDEX_WEEKLY: return RRuleSchedule.getFreqString(RRuleSchedule.INDEX_WEEKLY)
                    + RRuleSchedule.getByDay(recurrenceView.getDayOfWeekChecked());
            case RRuleSchedule.INDEX_MONTHLY: return RRuleSchedule.getFreqString(RRuleSchedule.INDEX_MONTHLY);
            case RRuleSchedule.INDEX_YEARLY: return RRuleSchedule.getFreqString(RRuleSchedule.INDEX_YEARLY);
            case 0:
            default:
                return "";
        }
    }

    public int getRecurrenceIndex() {
        return recurrenceView.getRecurrenceIndex();
    }

    public boolean isAllDay() {
        return dateTimeView.isAllDay();
    }

    public void loadCalendarItems() {
        calendarPicker.loadItems();
    }

    @Override
    public void onDateTimeChange(
            boolean isStartChanged,
            Calendar start, Calendar end) {
        // Runs the range correction first. It then copies the all-day flag and the selector's
        // current start and end into the recurrence view.
        onDateTimeChangeSet(isStartChanged, start, end);
        recurrenceView.setAllDay(dateTimeView.isAllDay());
        recurrenceView.setTimeInMillis(dateTimeView.getDtStart(),
                dateTimeView.getDtEnd());
    }

    /**
     * Keeps the range ordered after an edit, moving the side that was not edited. The Calendar
     * arguments are modified in place and then handed back to the selector.
     */
    public void onDateTimeChangeSet(
            boolean isStartChanged,
            Calendar start, Calendar end) {
        // The whole instant is out of order. Example: start is moved to 15:00 while end is 14:00
        // on the same day, so end becomes 16:00.
        if (end.getTimeInMillis() < start.getTimeInMillis()) {
            if (isStartChanged) {
                start.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
                dateTimeView.setCalendarEnd(start);
            } else {
                end.add(Calendar.MINUTE, -CalendarUtils.MINUTE_60);
                dateTimeView.setCalendarStart(end);
            }
        } else {
            int hStart = start.get(Calendar.HOUR_OF_DAY);
            int mStart = start.get(Calendar.MINUTE);
            int hEnd = end.get(Calendar.HOUR_OF_DAY);
            int mEnd = end.get(Calendar.MINUTE);
            // The instants are in order, but end's time of day is earlier. Example: start Mon
            // 22:00 and end Tue 09:00. Changing start moves end to Tue 22:00 and then to Tue
            // 23:00. Changing end instead moves start to Mon 09:00 and then to Mon 08:00.
            if (hStart > hEnd || (hStart == hEnd && mStart > mEnd)) {
                if (isStartChanged) {
                    CalendarUtils.setTime(end,
                            hStart,
                            mStart,
                            0
                    );
                    end.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
                    dateTimeView.setCalendarEnd(end);
                } else {
                    CalendarUtils.setTime(start,
                            hEnd,
                            mEnd,
                            0
                    );
                    start.add(Calendar.MINUTE, -CalendarUtils.MINUTE_60);
                    dateTimeView.setCalendarStart(start);
                }
            }
        }
    }

    @Override
    public void onLoaded() {
        // Called when the picker finishes loading. The calendar row and its separator are hidden
        // if nothing was loaded.
        setVisibilityCalendar(calendarPicker.hasItem());
    }

    public void setAllDay(boolean isAllDay) {
        dateTimeView.setAllDay(isAllDay);
    }

    public void setCalendarIcon(int id) {
        setIconFor(calendarPicker, id);
    }

    public void setCalendarId(long id) {
        calendarPicker.setCalendarId(id);
    }

    public void setCalendarItems(CalendarCursor data) {
        calendarPicker.setItems(data);
        // A null or empty cursor hides the calendar row.
        setVisibilityCalendar(data != null && data.getCount() > 0);
    }

    /** Sets a one-hour range starting at the given time. */
    public void setDateTime(long mils) {
        // Start is read from the Calendar the helper returns, not from mils, so the range begins
        // at whatever time that Calendar holds.
        Calendar from = CalendarUtils.getInstanceCalendarForSet(mils);
        long start = from.getTimeInMillis();
        // end is 60 minutes after start
        from.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
        long end = from.getTimeInMillis();
        setDateTime(start, end);
    }

    public void setDateTime(long start, long end) {
        // Both children get the same range, so the recurrence view stays in step with the
        // selector.
        dateTimeView.setTimeInMillis(start, end);
        recurrenceView.setTimeInMillis(start, end);
    }

    @Override
    public void setDividerPadding(int padding) {
        dateTimeView.setDividerPadding(padding);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Whatever params the container gets, the selector and recurrence rows fill its width and
        // wrap their height. Both share one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dateTimeView.setLayoutParams(layoutParams);
        recurrenceView.setLayoutParams(layoutParams);
    }

    public void setMinimumHeightItem(int height) {
        dateTimeView.setMinimumHeight(height);
        recurrenceView.setMinimumHeight(height);
        calendarPicker.setMinimumHeight(height);
    }

    /**
     * Chooses the repeat index by the rule's prefix. Weekly rules also pass the days parsed from
     * BYDAY. A non-empty rule that starts with none of the four frequency prefixes leaves the
     * current index unchanged.
     */
    public void setRRule(String rrule) {
        if (TextUtils.isEmpty(rrule)) {
            recurrenceView.setRecurrenceIndex(0);
            return;
        }
        if (rrule.startsWith(RRuleSchedule.FREQ_DAILY)) {
            recurrenceView.setRecurrenceIndex(RRuleSchedule.INDEX_DAILY);
        }
        if (rrule.startsWith(RRuleSchedule.FREQ_WEEKLY)) {
            List<Integer> list = RRuleSchedule.getBydays(rrule);
            recurrenceView.setRecurrenceIndex(RRuleSchedule.INDEX_WEEKLY, list);
        }
        if (rrule.startsWith(RRuleSchedule.FREQ_MONTHLY)) {
            recurrenceView.setRecurrenceIndex(RRuleSchedule.INDEX_MONTHLY);
        }
        if (rrule.startsWith(RRuleSchedule.FREQ_YEARLY)) {
            recurrenceView.setRecurrenceIndex(RRuleSchedule.INDEX_YEARLY);
        }
    }

    public void setRepeatIcon(int id) {
        recurrenceView.setTitleIcon(id);
    }

    public void setTimeIcon(int id) {
        // The time icon goes through resizeIcon, whereas setRepeatIcon passes the raw id on to the
        // recurrence view.
        Drawable icon = resizeIcon(id);
        dateTimeView.setTitleIcon(icon);
    }

    // internal API

    public void createChildLayout(Context context, AttributeSet attrs) {
        dateTimeView = new DateTimeSelector(context);
        dateTimeView.setTitle("All day");
        dateTimeView.setOnDateTimeChangeListener(this);

        recurrenceView = new RecurrenceView(context, null, 0);
        recurrenceView.setTitle("Repeat");
        recurrenceView.setOnRecurrenceChangeListener(
                new RecurrenceView.OnRecurrenceChangeListener() {
                    @Override
                    public void onRecurrenceChange(int index) {
                        dateTimeView.setEnabled(index != 0);
                    }
                }
        );

        addView(dateTimeView);
        addSeparatorView(context);
        addView(recurrenceView);
        addSeparatorView(context);
    }

    public void createCalendarView(Context context) {
        calendarPicker = new CalendarAccountPicker(context);
        calendarPicker.setOnLoadCompleteListener(this);
        addView(calendarPicker);
        calendarSeparator = SeparatorView.createHorizontal(context, 4);
        addView(calendarSeparator);
    }

    @Override
    public void initializeLayout(Context context, AttributeSet attrs, int defStyle) {
        // The call order fixes the rows from top to bottom: date/time, repeat, location, then
        // calendar picker. createLocationView comes from EventEdit.
        createChildLayout(context, attrs);
        addSeparatorView(context);
        createLocationView(context);

        createCalendarView(context);

        // A 40dp minimum height is applied to the three rows. This must come last, because
        // setMinimumHeightItem touches all three children.
        setMinimumHeightItem(ViewHelper.dipToPixelsAsInt(context,40));
    }

    public void setVisibilityCalendar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // The picker and its separator are always shown or hidden together, so a hidden row leaves
        // no stray divider.
        calendarPicker.setVisibility(visibility);
        calendarSeparator.setVisibility(visibility);
    }

    @Override
    public void setCompoundDrawablePadding(int padding) {
        // The inherited text views take the padding through the helper. The composite children
        // apply it through their own methods.
        setCompoundDrawablePaddingFor(titleView, padding);
        setCompoundDrawablePaddingFor(locationView, padding);
        setCompoundDrawablePaddingFor(descriptionView, padding);

        dateTimeView.setCompoundDrawablePadding(padding);
        recurrenceView.setCompoundDrawablePadding(padding);
        setCompoundDrawablePaddingFor(calendarPicker, padding);
    }
}
