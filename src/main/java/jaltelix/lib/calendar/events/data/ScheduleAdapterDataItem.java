package jaltelix.lib.calendar.events.data;

import jaltelix.lib.Editor;

import java.util.List;

/**
 * One day of a ScheduleAdapter: the day at local midnight and its items, null until loaded.
 */
public class ScheduleAdapterDataItem {
    public final long mTimeInMillis;
    public List<? extends Editor> mDataList;

    public ScheduleAdapterDataItem(long timeInMillis) {
        mTimeInMillis = timeInMillis;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public List<? extends Editor> getDataList() {
        return mDataList;
    }
}
