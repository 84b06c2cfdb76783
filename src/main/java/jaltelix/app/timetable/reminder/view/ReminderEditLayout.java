/*
 * Specializes the reminder edit view for the timetable app: it supplies the calendar the base view
 * works with and, once the base layout is built, fills in the app's hint, label and repeat-option
 * resources.
 */
package jaltelix.app.timetable.reminder.view;

import android.content.Context;
import android.util.AttributeSet;

import jaltelix.app.timetable.R;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.support.reminder.view.ReminderEditView;

import java.util.Calendar;

public class ReminderEditLayout extends ReminderEditView {

	public ReminderEditLayout(Context context) {
		super(context);
	}
	
	public ReminderEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ReminderEditLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ReminderEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public Calendar getInstanceCalendar() {
		// The base view gets its calendar through this override, so reminders here use whatever
		// CalendarUtils hands out.
		return CalendarUtils.getInstanceCalendar();
	}
	
	@Override
	public void initializeLayout(Context context, AttributeSet attrs) {
		// The base layout is built first, and the lines below only set text resources on the
		// inherited views.
		super.initializeLayout(context, attrs);
		titleView.setHint(R.string.hint_title);
		descriptionView.setHint(R.string.hint_reminder_description);
		titleTimeView.setText(R.string.hint_time);
		repeatView.setTitle(R.string.hint_repeat);
		repeatView.setLabelList(R.array.reminder_repeat_labels);
	}
}
