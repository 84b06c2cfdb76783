package app.schedule.view;

import android.content.Context;

import jaltelix.app.timetable.R;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.events.EventRow;

/**
 * One day of calendar events: title, location, description and start time per row.
 */
public class EventScheduleView extends ScheduleAdapterView {

    public EventScheduleView(Context context) {
        super(context);
        setLocationIcon(R.drawable.ic_sm_location);
        setDescriptionIcon(R.drawable.ic_sm_notes);
        setOptionsMenuIcon(R.drawable.ic_action_add);
    }

    @Override
    public <E extends Editor> void fetchData(EventRow row, E editor) {
        // The row keeps the event as its tag, for the click handlers.
        row.setTag(editor);
        row.setTitle(editor.getString("TITLE"));
        row.setLocation(editor.getString("LOCATION"));
        row.setDescription(editor.getString("DESCRIPTION"));
        // All-day events have no start time to show.
        if (!editor.getBoolean("ALL_DAY", false)) {
            row.setTime(ScheduleFormatter.formatHHmm(editor.getLong("DT_START", 0)));
        }
    }
}
