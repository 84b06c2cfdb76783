package jaltelix.app.timetable;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.util.CalendarUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimelineMainActivityTest {

    @Before
    public void setUp() {
        TestApp.registerStubs();
    }

    @Test
    public void launcherOpensTheTimetableAroundToday() throws Exception {
        Activity activity = TestApp.launch().get();
        assertTrue(activity instanceof TimelineMainActivity);
        TimelineMainActivity timeline = (TimelineMainActivity) activity;
        Toolbar toolbar = timeline.findViewById(R.id.id_toolbar);
        assertNotNull(toolbar);
        ScheduleAdapter adapter = timeline.adapter;
        assertEquals(CalendarUtils.today(), adapter.getItem(adapter.getItemCount() / 2).getTimeInMillis());
        System.out.println(TestApp.texts(timeline.getWindow().getDecorView()));
    }
}
