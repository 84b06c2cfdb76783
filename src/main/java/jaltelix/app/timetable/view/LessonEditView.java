/*
 * Builds the form for editing a timetable lesson on top of the base event editor, adding a
 * date-time selector, a weekly repeat picker and a teacher field, each preceded by a separator.
 * One initializeLayout overload adds these extra views; the other calls the base and then sets
 * icons, hints and a minimum height. Edits in the selector arrive through onDateTimeChange, which
 * keeps the end after the start and passes the range to the repeat view. bind reads a lesson from
 * an Editor and fills in defaults when times or recurrence are missing, and the getters hand the
 * edited values back.
 */
package jaltelix.app.timetable.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import jaltelix.app.timetable.R;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.view.events.EventEdit;
import jaltelix.lib.calendar.events.view.ui.DateTimeSelector;
import jaltelix.lib.view.ViewHelper;

import app.schedule.view.RepeatWeeklyInfoView;

import java.util.Calendar;
import java.util.Set;

public class LessonEditView extends EventEdit implements DateTimeSelector.OnDateTimeChangeListener {	
	/**
	 * Null until createTimeAndRepeatViews runs, yet setMinimumHeight, setLayoutParams,
	 * setCompoundDrawablePadding and the getters dereference it, so that method must have run
	 * before any of them.
	 */
	public DateTimeSelector timeSelector;
	public RepeatWeeklyInfoView repeatView;
	public EditText teacherView;
	
	public LessonEditView(Context context) {
		super(context);
	}
	
	public LessonEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LessonEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LessonEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyle) {
		// The order of these calls fixes the order of the added rows: time and repeat, then
		// location, then teacher.
		addSeparatorView(context);
		createTimeAndRepeatViews(context);
		
		addSeparatorView(context);
		createLocationView(context);
		
		addSeparatorView(context);
		createTeacherView(context);
	}
	
	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.initializeLayout(context, attrs, defStyleAttr, defStyleRes);
		
		// 40 dp converted to pixels; the override of setMinimumHeight below passes it only to the
		// time selector.
		setMinimumHeight( ViewHelper.dipToPixelsAsInt( context, 40 ));
		
		setTimeIcon(R.drawable.ic_sm_time);
		setRepeatIcon(R.drawable.ic_action_refresh);
		
		setLocationIcon(R.drawable.ic_sm_location);
		setTeacherIcon(R.drawable.ic_sm_person);
		setDescriptionIcon(R.drawable.ic_sm_notes);
		
		titleView.setHint(R.string.hint_subject);
		timeSelector.setTitle(R.string.hint_time);
		repeatView.setTitle(R.string.hint_repeat);
		
		locationView.setHint(R.string.hint_location);
		teacherView.setHint(R.string.hint_teacher);
		descriptionView.setHint(R.string.hint_description);
	}
	
	public void createTimeAndRepeatViews(Context context) {
		// Date and time
		timeSelector = new DateTimeSelector(context);
		// Hides the selector's switch and registers this view, so each date or time edit reaches
		// onDateTimeChange.
		timeSelector.setSwitchVisibility(View.GONE);
		timeSelector.setEnabled(true);
		timeSelector.setOnDateTimeChangeListener(this);
		addView(timeSelector);
		
		// Repeat
		repeatView = new RepeatWeeklyInfoView(context);
		addView(repeatView);
	}
	
	public void createTeacherView(Context context) {
		// Teacher
		teacherView = new EditText(context);
		teacherView.setGravity(Gravity.TOP);
		teacherView.setBackgroundColor(Color.WHITE);
		addView(teacherView);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// After the base applies the params, both custom rows get full-width, wrap-content
		// LinearLayout params, and a single params object is shared by the two.
		super.setLayoutParams(params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		timeSelector.setLayoutParams(layoutParams);
		repeatView.setLayoutParams(layoutParams);
	}
	
	@Override
	public void setCompoundDrawablePadding(int padding) {
		setCompoundDrawablePaddingFor(titleView, padding);
		setCompoundDrawablePaddingFor(locationView, padding);
		setCompoundDrawablePaddingFor(descriptionView, padding);
		timeSelector.setCompoundDrawablePadding(padding);
		repeatView.setCompoundDrawablePadding(padding);
		setCompoundDrawablePaddingFor(teacherView, padding);
	}
	
	@Override
	public void setMinimumHeight(int minHeight) {
		// Only the time selector gets the minimum height, and the base implementation is not
		// called.
		timeSelector.setMinimumHeight(minHeight);
	}
	
	public void setTimeIcon(int resId) {
		// The icon goes through the base view's resizeIcon before it becomes the selector's title
		// icon.
		Drawable resizedIcon = resizeIcon(resId);
		timeSelector.setTitleIcon(resizedIcon);
	}

	public void setRepeatIcon(int resId) {
		Drawable resizedIcon = resizeIcon(resId);
		repeatView.setTitleIcon(resizedIcon);
	}
	
	@Override
	public void onDateTimeChange(boolean bStart, Calendar dtStart, Calendar dtEnd) {
		// bStart:  THAY DOI THOI GIAN BAT DAU
		// !bStart: THAY DOI THOI GIAN KET THUC
		if (dtEnd.getTimeInMillis() < dtStart.getTimeInMillis()) {
			// THI NHAM, TG BAT DAU > TG KET THUC: GIA TANG TG CON LAI
			if (bStart) {
				// The passed-in start Calendar is itself moved forward and handed over as the new
				// end: a start pushed to 10:00 past an end of 9:30 on the same day makes the end
				// 11:00.
				dtStart.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
				timeSelector.setCalendarEnd(dtStart);
			} else {
				// Mirrors the case above: an end pulled to 9:00 before a start of 9:30 makes the
				// start 8:00, and the end Calendar object is mutated.
				dtEnd.add(Calendar.MINUTE, -CalendarUtils.MINUTE_60);
				timeSelector.setCalendarStart(dtEnd);
			}
		} else {
			// Here the instants are in order, but the dates can be months apart (bind defaults the
			// end to six months after the start), so the clock times are compared on their own.
			int hStart = dtStart.get(Calendar.HOUR_OF_DAY);
			int mStart = dtStart.get(Calendar.MINUTE);
			
			int hEnd = dtEnd.get(Calendar.HOUR_OF_DAY);
			int mEnd = dtEnd.get(Calendar.MINUTE);
			
			if (hStart > hEnd || (hStart == hEnd && mStart > mEnd)) {
				// THI NHAM, GIO BAT DAU > GIO KET THUC, CUNG NGAY: GIA TANG GIO CON LAI
				if (bStart) {
					// The end keeps its date and takes the start's clock time plus one hour: start
					// 14:00 and end 09:00 on a later date gives an end of 15:00 on that later
					// date.
					CalendarUtils.setTime(dtEnd, hStart, mStart, 0);
					dtEnd.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
					timeSelector.setCalendarEnd(dtEnd);
				} else {
					// The start keeps its date and takes the end's clock time minus one hour: end
					// 09:00 against a start of 14:00 gives a start of 08:00.
					CalendarUtils.setTime(dtStart, hEnd, mEnd, 0);
					dtStart.add(Calendar.MINUTE, -CalendarUtils.MINUTE_60);
					timeSelector.setCalendarStart(dtStart);
				}
			}
		}

		// SAU KHI THAY DOI, TUI BAY CAP NHAT LAI LICH LAP LAI
		repeatView.setTimeRange(timeSelector.getDtStart(), timeSelector.getDtEnd());
		// The range is read back from the selector, so any correction above is included, and the
		// info text is redrawn for the weekdays currently checked.
		repeatView.updateInfoText(repeatView.getDayOfWeekChecked());
	}
	
	public void setSingleSelected(boolean isSingle) {
		repeatView.setSingleSelected(isSingle);
	}
	
	public long getDtStart() {
		return timeSelector.getDtStart();
	}
	
	public long getDtEnd() {
		return timeSelector.getDtEnd();
	}
	
	/**
	 * The recurrence is the set of weekday values checked in the repeat view.
	 */
	public Set<Integer> getRecurrence() {
		return repeatView.getDayOfWeekChecked();
	}

	public CharSequence getTeacher() {
		return teacherView.getText();
	}
	
	public void setTeacher(CharSequence text) {
		setTextFor(teacherView, text);
	}

	public void setTeacherIcon(@DrawableRes int resId) {
		setIconFor(teacherView, resId);
	}

	public void setDateTime(long dtStart, long dtEnd) {
		timeSelector.setTimeInMillis(dtStart, dtEnd);
		// The repeat view gets the same range so its info text matches the selector.
		repeatView.setTimeRange(dtStart, dtEnd);
	}
	
	@Override
	public <T extends Editor> void bind(T data) {
		setTitle( data.getString("SUBJECT") ); 
		setLocation( data.getString("LOCATION") );
		setTeacher( data.getString("TEACHER") );
		setDescription( data.getString("DESCRIPTION") );
		
		// TIME.IN.MILLIS is the reference time for the defaults below, and is 0 when absent.
		final long timeInMill = data.getLong("TIME.IN.MILLIS", 0);
		
		long dtStart = data.getLong("DT_START", 0);
		long dtEnd = data.getLong("DT_END", 0);
		// If either bound is missing, both are rebuilt: the start comes from the reference time,
		// and the end is that start plus 60 minutes and then six months, so a start at 08:00
		// yields an end at 09:00 six months later.
		if (dtStart == 0 || dtEnd == 0) {
			// CREATE DEFAULT IF NOT FOUND
			Calendar calStart = CalendarUtils.getInstanceCalendarForSet(timeInMill);
			dtStart = calStart.getTimeInMillis();
			calStart.add(Calendar.MINUTE, CalendarUtils.MINUTE_60);
			calStart.add(Calendar.MONTH, 6);
			dtEnd = calStart.getTimeInMillis();
		} 
		
		setDateTime(dtStart, dtEnd);
		
		final int recurrence = data.getInteger("RECURRENCE", 0);
		// With no stored recurrence, only the weekday of the reference time is checked; otherwise
		// the stored integer is passed to the repeat view as is.
		if (recurrence == 0) {
			final int iWeekday = CalendarUtils.getCalendar(timeInMill).get(Calendar.DAY_OF_WEEK);
			repeatView.setCheckedFor(iWeekday);
		} else {
			// SET CHECK FOR CURRENT DAYS_OF_WEEK IF EXISTED
			repeatView.setCheckedFor( recurrence );
		}
	}
}
