/*
 * Schedule list that shows lessons. setAdapter first sorts the editors in place by start time of
 * day and then passes them to the base adapter view. fetchData fills each row from an editor. It
 * uses the subject as title and the location. The row shows the teacher when one is set, with a
 * person icon, and otherwise the description with a notes icon. The editor is also kept as the
 * row's tag.
 */
package app.schedule.view;

import android.content.Context;
import android.util.AttributeSet;

import jaltelix.app.timetable.R;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.events.EventRow;

import app.schedule.sort.LessonStartTimeComparator;

import java.util.Collections;
import java.util.List;

public class LessonScheduleView extends ScheduleAdapterView {

    public LessonScheduleView(Context context) {
        super(context);
    }

    @Override
    public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initializeLayout(context, attrs, defStyleAttr);
        setLocationIcon(R.drawable.ic_sm_location);
        setDescriptionIcon(R.drawable.ic_sm_notes);
        setOptionsMenuIcon(R.drawable.ic_action_add);
    }

    @Override
    public <E extends Editor> void fetchData(EventRow row, E editor) {
        row.setTag(editor);
        row.setTitle(editor.getString("SUBJECT"));
        row.setLocation(editor.getString("LOCATION"));
        int iconId;
        // A set TEACHER takes the description line's place, so DESCRIPTION is not shown for such
        // rows.
        if (editor.isEmptyValue("TEACHER")) {
            row.setDescription(editor.getString("DESCRIPTION"));
            iconId = R.drawable.ic_sm_notes;
        } else {
            row.setDescription(editor.getString("TEACHER"));
            iconId = R.drawable.ic_sm_person;
        }
        row.setDescriptionIcon(iconId);
        long millisStart = editor.getLong("DT_START", 0);
        // A missing or zero start leaves the row's time unset rather than showing the time for 0.
        if (millisStart > 0) {
            row.setTime(ScheduleFormatter.formatHHmm(millisStart));
        }
        // Writes the view's current time back into the editor itself, so the row's tag carries it
        // too.
        editor.put("TIME.IN.MILLIS", super.getTimeInMillis());
    }

    @Override
    public <E extends Editor> void setAdapter(List<E> editors) {
        // Sorting changes the caller's list; a null or empty list goes to the base class unsorted.
        if (editors != null && !editors.isEmpty()) {
            Collections.sort(editors, new LessonStartTimeComparator<E>());
        }
        super.setAdapter(editors);
    }
}
