package jaltelix.lib.calendar.events.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.data.ScheduleAdapterDataItem;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.calendar.events.view.ScheduleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endless list of consecutive days, loaded a page at a time at either end. The listener decides
 * which panel a day shows and loads a day's items, handing them back through
 * {@link #setDataList(long, List)} on the main thread.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleView.ScheduleViewHolder> {
    public static final int PAGE_SIZE = 30;
    public static final String STATE_FIRST_DAY = "state:first_day";
    public static final String STATE_COUNT = "state:count";

    public final List<ScheduleAdapterDataItem> mItems = new ArrayList<>();
    /** Days whose loading has started and not yet been handed back. */
    public final Set<Long> mLoading = new HashSet<>();
    public OnScheduleAdapterItemListener mListener;
    public boolean mBindingLocked = false;

    public interface OnScheduleAdapterItemListener {
        /** The panel that shows one day. */
        ScheduleAdapterView onCreateScheduleAdapterView(ViewGroup parent);

        /** Starts loading the day's items; the result goes to adapter.setDataList on the main thread. */
        void onLoadScheduleData(ScheduleAdapter adapter, long timeInMillis);
    }

    public void setOnScheduleAdapterItemListener(OnScheduleAdapterItemListener listener) {
        mListener = listener;
    }

    public static long startOfDay(long timeInMillis) {
        return CalendarUtils.stripTime(CalendarUtils.getCalendar(timeInMillis)).getTimeInMillis();
    }

    private static List<ScheduleAdapterDataItem> createDays(long firstDay, int count) {
        List<ScheduleAdapterDataItem> days = new ArrayList<>(count);
        Calendar calendar = CalendarUtils.getCalendar(firstDay);
        for (int i = 0; i < count; i++) {
            days.add(new ScheduleAdapterDataItem(calendar.getTimeInMillis()));
            // Adding days, not 24 hours, keeps every item at midnight across DST changes.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static long addDays(long day, int days) {
        Calendar calendar = CalendarUtils.getCalendar(day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * The first call puts today in the middle of a page; later calls add a page after the last day.
     */
    public void append() {
        if (mItems.isEmpty()) {
            mItems.addAll(createDays(addDays(CalendarUtils.today(), -PAGE_SIZE / 2), PAGE_SIZE));
            notifyItemRangeInserted(0, PAGE_SIZE);
            return;
        }
        int start = mItems.size();
        mItems.addAll(createDays(addDays(mItems.get(start - 1).getTimeInMillis(), 1), PAGE_SIZE));
        notifyItemRangeInserted(start, PAGE_SIZE);
    }

    public void prepend() {
        if (mItems.isEmpty()) {
            append();
            return;
        }
        mItems.addAll(0, createDays(addDays(mItems.get(0).getTimeInMillis(), -PAGE_SIZE), PAGE_SIZE));
        notifyItemRangeInserted(0, PAGE_SIZE);
    }

    public ScheduleAdapterDataItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Position of the day holding the time; pages are added until that day is loaded.
     */
    public int getPosition(long timeInMillis) {
        long day = startOfDay(timeInMillis);
        if (mItems.isEmpty()) {
            append();
        }
        while (day < mItems.get(0).getTimeInMillis()) {
            prepend();
        }
        while (day > mItems.get(mItems.size() - 1).getTimeInMillis()) {
            append();
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getTimeInMillis() == day) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hands a loaded list to its day; only that day is rebound.
     */
    public void setDataList(long timeInMillis, List<? extends Editor> dataList) {
        long day = startOfDay(timeInMillis);
        mLoading.remove(day);
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getTimeInMillis() == day) {
                mItems.get(i).mDataList = dataList;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** Forgets every day's items and loads the shown days again. */
    public void invalidate() {
        for (ScheduleAdapterDataItem item : mItems) {
            item.mDataList = null;
        }
        mLoading.clear();
        notifyDataSetChanged();
    }

    public void lockBinding() {
        mBindingLocked = true;
    }

    public void unlockBinding() {
        mBindingLocked = false;
        notifyDataSetChanged();
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        if (!mItems.isEmpty()) {
            state.putLong(STATE_FIRST_DAY, mItems.get(0).getTimeInMillis());
            state.putInt(STATE_COUNT, mItems.size());
        }
        return state;
    }

    public void restoreState(Bundle state) {
        mItems.clear();
        mLoading.clear();
        int count = state.getInt(STATE_COUNT, 0);
        if (count > 0) {
            mItems.addAll(createDays(state.getLong(STATE_FIRST_DAY), count));
        } else {
            append();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleView.ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ScheduleAdapterView view = mListener.onCreateScheduleAdapterView(parent);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduleView.ScheduleViewHolder(view, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleView.ScheduleViewHolder holder, int position) {
        ScheduleAdapterDataItem item = getItem(position);
        holder.bind(item);
        // While locked, a day shows its date only; unlockBinding rebinds it.
        if (item.getDataList() == null && !mBindingLocked && mListener != null
                && mLoading.add(item.getTimeInMillis())) {
            mListener.onLoadScheduleData(this, item.getTimeInMillis());
        }
    }
}
