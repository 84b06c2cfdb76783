/*
 * Shows the available calendar providers in a RecyclerView. Each constructor creates a
 * CalendarProviderAdapter first. It then sets up the ScheduleView linear layout manager and
 * divider decoration and attaches the adapter. Loading starts in initializeAdapter, which attaches
 * the adapter again and then asks it to load.
 */
package jaltelix.lib.calendar.events.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import jaltelix.lib.calendar.events.adapter.CalendarProviderAdapter;

public class CalendarSelectionView extends RecyclerView {
    /**
     * Assigned before initializeLayout runs, because initializeLayout attaches it. It is final, so
     * one adapter serves this view for its whole life.
     */
    public final CalendarProviderAdapter mAdapter;

    public CalendarSelectionView(@NonNull Context context) {
        super(context, null, 0);
        mAdapter = new CalendarProviderAdapter(context);
        initializeLayout(context);
    }

    public CalendarSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        mAdapter = new CalendarProviderAdapter(context);
        initializeLayout(context);
    }

    public CalendarSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new CalendarProviderAdapter(context);
        initializeLayout(context);
    }

    public void initializeAdapter() {
        setAdapter(mAdapter);
        mAdapter.load();
    }

    public void initializeLayout(Context context) {
        setHasFixedSize(false);
        setLayoutManager(new ScheduleView.ScheduleLinearLayoutManager(context));
        addItemDecoration(new ScheduleView.DividerItemDecoration(context));
        setAdapter(mAdapter);
    }
}
