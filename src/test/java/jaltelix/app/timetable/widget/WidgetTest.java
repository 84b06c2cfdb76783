/*
 * Drives the timetable home-screen widget under Robolectric. Lessons are written through
 * LessonDao, a widget is created on the shadow AppWidgetManager, and then its header title and
 * list rows are read back. The rows come from a WidgetTimelineService factory that is set up
 * afresh on each read, so every read shows the day the widget is on at that moment. Taps are
 * simulated by fetching the PendingIntent already registered for a header action and passing its
 * saved Intent to the widget's provider. For that reason each test creates the widget, and stores
 * widgetId, before reading the title or tapping.
 */
package jaltelix.app.timetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.TestApp;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.util.ViewUtils;

import app.database.LessonDao;
import app.database.entity.LessonEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Milliseconds in one hour, used to place lesson starts within a day and to span each lesson's
     * end date.
     */
    private static final long HOUR = 3600000L;
    private Context context;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        context = TestApp.context();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Moves the day CalendarUtils.today gives by offset days. The tests treat the result as the
     * day's midnight, since day(0) + 8 * HOUR is expected to show as 08:00.
     */
    private static long day(int offset) {
        Calendar calendar = CalendarUtils.getCalendar(CalendarUtils.today());
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    /**
     * Inserts one lesson row. The location is derived from the id (id 2 gives "Room 2"), the end
     * lies 90 days after the start, and RECURRENCE holds the start's Calendar.DAY_OF_WEEK value.
     */
    private void lesson(long id, String subject, long start, String teacher) {
        LessonEntity lesson = new LessonEntity();
        lesson.put("_ID", id);
        lesson.put("SUBJECT", subject);
        lesson.put("LOCATION", "Room " + id);
        lesson.put("TEACHER", teacher);
        lesson.put("DESCRIPTION", "Bring a book");
        lesson.put("DT_START", start);
        lesson.put("DT_END", start + 90L * 24 * HOUR);
        lesson.put("RECURRENCE", CalendarUtils.getCalendar(start).get(Calendar.DAY_OF_WEEK));
        lesson.put("CATEGORIES_ID", 0);
        lesson.put("COLOR", 0);
        new LessonDao(context).insert(lesson);
    }

    /** The rows the list shows, as the host gets them from the service's factory. */
    private List<View> rows() {
        WidgetTimelineService service = Robolectric.setupService(WidgetTimelineService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // onCreate and then onDataSetChanged are called before getCount, as a host does before
        // asking for rows.
        factory.onCreate();
        factory.onDataSetChanged();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews remoteViews = factory.getViewAt(i);
            // apply inflates each RemoteViews into a real View so its TextViews can be read; the
            // new FrameLayout only serves as the parent for inflation.
            rows.add(remoteViews.apply(context, new FrameLayout(context)));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String title() {
        // Reads the view the shadow manager last rendered for widgetId, so the title reflects the
        // most recent widget update.
        return text(widgets.getViewFor(widgetId), R.id.id_widget_header_title);
    }

    /** Sends what the header button's PendingIntent holds, as the host does on a tap. */
    private void tap(String action) {
        // FLAG_NO_CREATE returns only a PendingIntent that already matches this component and
        // action, rather than making a new one, so the tap uses exactly what the widget
        // registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, TimelineAppWidget.class).setAction(action), PendingIntent.FLAG_NO_CREATE);
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        widgets.getAppWidgetProviderFor(widgetId).onReceive(context, intent);
    }

    @Test
    public void showsTodaysLessonsInStartOrderThenNextDayAndBack() {
        // Maths is inserted after Physics but starts two hours earlier, so the row order checked
        // below shows the rows are sorted by start time, not by insertion.
        lesson(1, "Physics", day(0) + 10 * HOUR, "");
        lesson(2, "Maths", day(0) + 8 * HOUR, "Mr Binh");
        lesson(3, "Art", day(1) + 9 * HOUR, "");
        widgetId = widgets.createWidget(TimelineAppWidget.class, R.layout.widget_timeline_app_main);
        // A freshly created widget is on today, so its title matches the current time formatted
        // the same way.
        assertEquals(ViewUtils.formatScheduleTitle(context, System.currentTimeMillis()), title());

        List<View> today = rows();
        assertEquals(2, today.size());
        assertEquals("Maths", text(today.get(0), R.id.id_widget_timeline_subject));
        assertEquals("08:00", text(today.get(0), R.id.id_widget_timeline_time));
        assertEquals("Room 2", text(today.get(0), R.id.id_widget_timeline_location));
        assertEquals("Mr Binh", text(today.get(0), R.id.id_widget_timeline_teacher));
        // Both lessons carry the same description, yet this row hides it while the Physics row
        // below shows it.
        assertEquals(View.GONE, today.get(0).findViewById(R.id.id_widget_timeline_description).getVisibility());
        assertEquals("Physics", text(today.get(1), R.id.id_widget_timeline_subject));
        assertEquals("Bring a book", text(today.get(1), R.id.id_widget_timeline_description));

        // One ACTION_NEXT tap moves the widget to tomorrow, where only the Art lesson falls.
        tap(TimelineAppWidget.ACTION_NEXT);
        assertEquals(ViewUtils.formatScheduleTitle(context, day(1)), title());
        List<View> tomorrow = rows();
        assertEquals(1, tomorrow.size());
        assertEquals("Art", text(tomorrow.get(0), R.id.id_widget_timeline_subject));
        // A second tap moves one more day, to day(2).
        tap(TimelineAppWidget.ACTION_NEXT);
        assertEquals(ViewUtils.formatScheduleTitle(context, day(2)), title());

        // ACTION_SYNC brings the widget back to today, and today's two lessons are listed again.
        tap(TimelineAppWidget.ACTION_SYNC);
        assertEquals(ViewUtils.formatScheduleTitle(context, day(0)), title());
        assertEquals(2, rows().size());
    }

    @Test
    public void transparencyTurnsTextWhite() {
        lesson(1, "Physics", day(0) + 10 * HOUR, "");
        widgetId = widgets.createWidget(TimelineAppWidget.class, R.layout.widget_timeline_app_main);
        TextView title = widgets.getViewFor(widgetId).findViewById(R.id.id_widget_header_title);
        // Before any opacity preference is stored, neither the title nor the row text is white.
        assertTrue(title.getCurrentTextColor() != Color.WHITE);
        // Checks that the subject label has text, so the colour check on the next line is made on
        // a filled label.
        assertTrue(text(rows().get(0), R.id.id_widget_timeline_subject).length() > 0);
        assertTrue(((TextView) rows().get(0).findViewById(R.id.id_widget_timeline_subject)).getCurrentTextColor() != Color.WHITE);

        // commit writes synchronously, so the value is stored before the sync tap re-renders the
        // widget; after that, both the header and the row text are white.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("KEY.APPWIDGET.OPACITY.TIMETABLE", 80).commit();
        tap(TimelineAppWidget.ACTION_SYNC);
        title = widgets.getViewFor(widgetId).findViewById(R.id.id_widget_header_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.WHITE,
                ((TextView) rows().get(0).findViewById(R.id.id_widget_timeline_subject)).getCurrentTextColor());
    }
}
