/*
 * Vertical panel for weekly repetition. It stacks a title row, a weekday selector and an info line
 * that sums up the chosen days, the time range and the date range. A click on the selector reads
 * the checked days, turns them into Calendar day-of-week numbers, and rewrites the info line. When
 * no day is checked, it falls back to the start day and checks it. setTimeRange should be called
 * before the text is built, since the times and dates come from the two calendars. The child views
 * are created in the constructor, so the setters and the setLayoutParams override rely on them
 * existing.
 */
package app.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.app.timetable.R;
import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.calendar.events.view.ui.WeeklySelector;
import jaltelix.lib.view.ViewHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RepeatWeeklyInfoView extends LinearLayout {

    /**
     * Hold the start and end of the repeated range, set by setTimeRange and read when the info
     * text is built.
     */
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    public TextView titleView;
    public TextView infoView;
    public WeeklySelector daySelector;
    /**
     * 5dp in pixels, used as the right and bottom padding of the title row and as child margins.
     */
    public int padding;

    public RepeatWeeklyInfoView(Context context) {
        super(context, null, 0);
        this.initViews(context);
    }

    public void setTimeRange(long start, long end) {
        this.startCalendar.setTimeInMillis(start);
        this.endCalendar.setTimeInMillis(end);
    }

    public void createDaySelector(Context context) {
        this.daySelector = new WeeklySelector(context, null);
        // Every click on the selector rebuilds the info text through DayOfWeekClickListener.
        this.daySelector.setOnClickListener(new DayOfWeekClickListener(this));
        this.addView(this.daySelector);
    }

    @SuppressWarnings("ResourceType")
    public void createTitleRow(Context context) {
        this.titleView = new TextView(context);
        // A weight of 1 lets the title take the free width of its horizontal row.
        this.titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        ViewUtils.setTextAppearance(this.titleView, android.R.style.TextAppearance_Medium);
        this.titleView.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 30));
        this.titleView.setTypeface(Typeface.DEFAULT);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reads padding, so initViews must set it before this method runs.
        layout.setPadding(0, 0, padding, padding);
        layout.addView(this.titleView);

        this.addView(layout);
    }

    @SuppressWarnings("ResourceType")
    public void createInfoView(Context context) {
        this.infoView = new TextView(context);
        ViewUtils.setTextAppearance(this.infoView, android.R.style.TextAppearance_Small);
        this.infoView.setTypeface(Typeface.DEFAULT);
        this.infoView.setTextColor(EventColor.COLOR_ACCENT);
        this.addView(this.infoView);
    }

    public void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.startCalendar = Calendar.getInstance();
        this.endCalendar = Calendar.getInstance();
        this.padding = ViewHelper.dipToPixelsAsInt(context, 5);

        // Children are added in this order: title row, then selector, then info line.
        this.createTitleRow(context);
        this.createDaySelector(context);
        this.createInfoView(context);
    }

    /**
     * Selector positions 0 to 5 map to Calendar values 2 to 7, Monday to Saturday, and position 6
     * maps to 1, Sunday. For example, checked positions 0 and 6 give {2, 1}.
     */
    public Set<Integer> getDayOfWeekChecked() {
        Set<Integer> result = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            if (this.daySelector.isCheckedAt(i)) {
                result.add((i == 6) ? 1 : (i + 2));
            }
        }
        return result;
    }

    public void updateInfoText(Set<Integer> dayOfWeek) {
        Locale locale;
        // Uses the first locale of the configuration from Android N on, and the older single
        // locale field before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = this.getResources().getConfiguration().locale;
        }
        StringBuilder dayOfWeekBuilder = new StringBuilder();
        if (dayOfWeek != null && !dayOfWeek.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            // Days come in HashSet order, and each is followed by ", ", including the last.
            for (int day : dayOfWeek) {
                calendar.set(Calendar.DAY_OF_WEEK, day);
                dayOfWeekBuilder.append(ScheduleFormatter.getDayOfWeek(calendar, locale));
                dayOfWeekBuilder.append(", ");
            }
        } else {
            // With no day checked, the start day is named and then checked in the selector.
            dayOfWeekBuilder.append(ScheduleFormatter.getDayOfWeek(this.startCalendar, locale)).append(", ");
            // This passes a Calendar day-of-week value (1 to 7), the same kind of value the public
            // setCheckedFor forwards.
            this.daySelector.setCheckedFor(this.startCalendar.get(Calendar.DAY_OF_WEEK));
        }

        // The arguments are the day list, start time, end time, start date and end date, in that
        // order, with dates as dd/MM/yyyy.
        String data = this.getContext().getString(R.string.message_info_repeat_weekly,
                dayOfWeekBuilder.toString(),
                ScheduleFormatter.formatHHmm(this.startCalendar),
                ScheduleFormatter.formatHHmm(this.endCalendar),
                ScheduleFormatter.formatDate(this.startCalendar, ScheduleFormatter.FORMAT_DD_MM_YYYY_SLASH),
                ScheduleFormatter.formatDate(this.endCalendar, ScheduleFormatter.FORMAT_DD_MM_YYYY_SLASH));
        this.infoView.setText(data);
    }

    public void setTitleIcon(Drawable icon) {
        this.titleView.setCompoundDrawables(icon, null, null, null);
    }

    public void setTitle(CharSequence text) {
        this.titleView.setText(text);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    /**
     * Checks the day in the selector and then refreshes the info text from the selector's state.
     */
    public void setCheckedFor(int index) {
        this.daySelector.setCheckedFor(index);
        this.updateInfoText(this.getDayOfWeekChecked());
    }

    public void setSingleSelected(boolean single) {
        this.daySelector.setSingleSelected(single);
    }

    public void setCompoundDrawablePadding(int dp) {
        this.titleView.setCompoundDrawablePadding(dp);
        this.titleView.setPadding(dp, 0, 0, 0);
        this.daySelector.setPadding(dp, 0, 0, 0);
        // The info line is indented by twice the padding of the title and selector.
        this.infoView.setPadding(dp + dp, 0, 0, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int left = ViewHelper.dipToPixelsAsInt(this.getContext(), 24);
        childParams.setMargins(left, 0, this.padding, this.padding);
        this.daySelector.setLayoutParams(childParams);
        this.infoView.setLayoutParams(childParams);
    }

    @Override
    public void setMinimumHeight(int pixels) {
        this.titleView.setMinimumHeight(pixels);
    }
}
