/*
 * Tests ScheduleAdapter inside a ScheduleView in a bare activity. The adapter starts with a page
 * of days around today and reports each bound day through onLoadScheduleData. It grows by one page
 * when the list is scrolled to either end, and by several pages when a far date is looked up. It
 * can also lock binding, forget its loaded data and save or restore its days. Every reported day's
 * time is collected in requested, which tests clear before the step they watch.
 */
package jaltelix.lib.calendar.events.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jaltelix.app.timetable.TestApp;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.ScheduleView;

import app.schedule.view.EventScheduleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {
    /**
     * Times passed to onLoadScheduleData, in the order the adapter reported them.
     */
    private final List<Long> requested = new ArrayList<>();
    private ScheduleView scheduleView;
    private ScheduleAdapter adapter;

    private final ScheduleAdapter.OnScheduleAdapterItemListener listener =
            new ScheduleAdapter.OnScheduleAdapterItemListener() {
                @Override
                public ScheduleAdapterView onCreateScheduleAdapterView(ViewGroup parent) {
                    // Each day row is filled by the app's EventScheduleView.
                    return new EventScheduleView(parent.getContext());
                }

                @Override
                public void onLoadScheduleData(ScheduleAdapter adapter, long timeInMillis) {
                    requested.add(timeInMillis);
                }
            };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        scheduleView = new ScheduleView(activity);
        scheduleView.setOnScheduleAdapterItemListener(listener);
        activity.setContentView(scheduleView);
        adapter = new ScheduleAdapter();
        scheduleView.setAdapter(adapter);
        // Idling the main looper lets the first layout and its bindings run before any test
        // starts.
        TestApp.idle();
    }

    private static long day(int offset) {
        Calendar calendar = CalendarUtils.getCalendar(CalendarUtils.today());
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    private int firstVisible() {
        return ((LinearLayoutManager) scheduleView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static List<Editor> event(String title) {
        Editor event = new Editor();
        event.put("TITLE", title);
        return Collections.singletonList(event);
    }

    @Test
    public void scheduleViewShowsDaysAroundTodayAndLoadsMoreAtTheEnds() {
        int count = adapter.getItemCount();
        // Today sits at index count / 2, and the list opens scrolled to it, with today already
        // reported for loading.
        assertEquals(day(0), adapter.getItem(count / 2).getTimeInMillis());
        assertEquals(count / 2, firstVisible());
        assertTrue(requested.contains(day(0)));

        // a list handed back reaches its own day only
        adapter.setDataList(day(1) + 5000, event("Concert"));
        TestApp.idle();
        // day(1) + 5000 lands in tomorrow's row at count / 2 + 1, so the time only has to fall
        // within the day; today's row stays without data.
        ScheduleView.ScheduleViewHolder holder = (ScheduleView.ScheduleViewHolder)
                scheduleView.findViewHolderForAdapterPosition(count / 2 + 1);
        assertTrue(TestApp.texts(holder.mAdapterView).contains("Concert"));
        assertNull(adapter.getItem(count / 2).getDataList());

        // scrolling to the top prepends a page, keeping each day's place
        scheduleView.scrollToPosition(0);
        // The small upward scrollBy after scrollToPosition delivers a scroll at the top edge,
        // which is what the test relies on to prepend.
        scheduleView.scrollBy(0, -10);
        TestApp.idle();
        assertEquals(2 * count, adapter.getItemCount());
        // A prepended page adds count days before the first one, so today moves from count / 2 to
        // count + count / 2.
        assertEquals(day(0), adapter.getItem(count + count / 2).getTimeInMillis());

        // scrolling to the last day appends a page
        scheduleView.scrollToPosition(adapter.getItemCount() - 1);
        scheduleView.scrollBy(0, 10);
        TestApp.idle();
        // Appending adds another count days at the end, which makes 3 * count.
        assertEquals(3 * count, adapter.getItemCount());

        // going to a date beyond the loaded days loads pages up to it
        int position = adapter.getPosition(day(400) + 3600000L);
        assertEquals(day(400), adapter.getItem(position).getTimeInMillis());
        assertEquals(day(399), adapter.getItem(position - 1).getTimeInMillis());
        // Going back 200 days loads earlier pages in the same way.
        position = adapter.getPosition(day(-200));
        assertEquals(day(-200), adapter.getItem(position).getTimeInMillis());
    }

    @Test
    public void lockedBindingShowsDatesWithoutLoadingUntilUnlocked() {
        adapter.invalidate();
        requested.clear();
        // The binding is locked before the looper runs the rebind that invalidate caused, so no
        // day is reported.
        adapter.lockBinding();
        TestApp.idle();
        assertTrue(requested.isEmpty());

        // Unlocking lets the pending bindings report their days, today included.
        adapter.unlockBinding();
        TestApp.idle();
        assertTrue(requested.contains(day(0)));
        // a day being loaded is not asked for again when rebound
        int asked = requested.size();
        adapter.notifyDataSetChanged();
        TestApp.idle();
        assertEquals(asked, requested.size());
    }

    @Test
    public void invalidateForgetsLoadedItemsAndLoadsAgain() {
        // Today's row gets data first, so a null list afterwards shows that invalidate dropped it.
        adapter.setDataList(day(0), event("Old"));
        requested.clear();
        adapter.invalidate();
        TestApp.idle();
        assertNull(adapter.getItem(adapter.getPosition(day(0))).getDataList());
        assertTrue(requested.contains(day(0)));
    }

    @Test
    public void savedStateRebuildsTheSameDays() {
        // Prepending first moves the first day away from the initial page, so the matching first
        // item shows the restored adapter kept the grown range.
        adapter.prepend();
        Bundle state = adapter.saveState();
        ScheduleAdapter restored = new ScheduleAdapter();
        restored.restoreState(state);
        assertEquals(adapter.getItemCount(), restored.getItemCount());
        assertEquals(adapter.getItem(0).getTimeInMillis(), restored.getItem(0).getTimeInMillis());
        assertEquals(day(0), restored.getItem(restored.getPosition(day(0))).getTimeInMillis());
        assertFalse(restored.getItemCount() == 0);
    }
}
