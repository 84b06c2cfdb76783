/*
 * Shows a lesson read-only on top of the base event view, adding a date row before the base rows
 * and a teacher row after them. Icons, divider padding, child layout params, minimum height and
 * drawable padding are applied to both added rows as well as to the base views. bind acts only on
 * LessonEntity data, filling in subject, location, teacher, description, the formatted date and
 * the start-to-end time span.
 */
package jaltelix.app.timetable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.app.timetable.R;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.view.events.EventView;
import jaltelix.lib.view.ViewHelper;

import app.database.entity.LessonEntity;

public class LessonViewLayout extends EventView {
	public TextView teacherView;
	public TextView dateView;
	
	public LessonViewLayout(Context context) {
		super(context);
	}
	
	public LessonViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LessonViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LessonViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyle) {
		// Adding dateView before the super call and teacherView after it places them around
		// whatever rows the base layout adds.
		dateView = createTextView(context);
		addView(dateView);
		
		super.initializeLayout(context, attrs, defStyle);
		
		teacherView = createTextView(context);
		addView(teacherView);
	}
	
	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.initializeLayout(context, attrs, defStyleAttr, defStyleRes);
		
		// The 40 dp minimum height reaches all five rows through the override of setMinimumHeight
		// below.
		setMinimumHeight( ViewHelper.dipToPixelsAsInt( context, 40 ));
		
		setIconFor(dateView, R.drawable.ic_action_today);
		
		setTimeIcon(R.drawable.ic_sm_time);
		
		setLocationIcon(R.drawable.ic_sm_location);
		setIconFor(teacherView, R.drawable.ic_sm_person);
		
		setDescriptionIcon(R.drawable.ic_sm_notes);
	}
	
	@Override
	public void setDividerPadding(int value) {
		super.setDividerPadding(value);
		// Only the top and bottom take the divider value; the left padding is kept and the right
		// is set to 0.
		dateView.setPadding(dateView.getPaddingLeft(), value, 0, value);
		teacherView.setPadding(teacherView.getPaddingLeft(), value, 0, value);
	}
	
	@Override
	public void setLayoutParamsChildLayout(LinearLayout.LayoutParams childParams) {
		super.setLayoutParamsChildLayout(childParams);
		// The same params object is shared with the base rows and both added rows.
		this.dateView.setLayoutParams(childParams);
		this.teacherView.setLayoutParams(childParams);
	}
	
	public void setTeacher(CharSequence text) {
		setTextFor(teacherView, text);
	}
	
	@Override
	public <T extends Editor> void bind(T data) {
		// Any other Editor type is ignored, and the view keeps its current text.
		if (data instanceof LessonEntity) {
			LessonEntity lesson = (LessonEntity) data;
			
			setTitle( lesson.getString("SUBJECT") );
			setLocation( lesson.getString("LOCATION") );
			setTeacher( lesson.getString("TEACHER") );
			setDescription( lesson.getString("DESCRIPTION") );
			
			final long timeInMill = lesson.getLong("TIME.IN.MILLIS", 0L);
			final long dtStart = lesson.getLong("DT_START", 0L);
			final long dtEnd = lesson.getLong("DT_END", 0L);
			// The date row shows TIME.IN.MILLIS (0 when missing), while the time row is built from
			// DT_START and DT_END.
			setTextFor(dateView, formatDate( timeInMill ));
			setTime( ScheduleFormatter.formatDurationTime(dtStart, dtEnd) );
		}
	}
	
	@Override
	public void setMinimumHeight(int minHeight) {
		// Every row gets the minimum height, and the base version is not called.
		timeView.setMinimumHeight(minHeight);
		locationView.setMinimumHeight(minHeight);
		descriptionView.setMinimumHeight(minHeight);
		dateView.setMinimumHeight(minHeight);
		teacherView.setMinimumHeight(minHeight);
	}

	@Override
	public void setCompoundDrawablePadding(int value) {
		setCompoundDrawablePaddingFor(timeView, value);
		setCompoundDrawablePaddingFor(locationView, value);
		setCompoundDrawablePaddingFor(descriptionView, value);
		setCompoundDrawablePaddingFor(dateView, value);
		setCompoundDrawablePaddingFor(teacherView, value);
	}
}
