/*
 * Shows schedule items in a vertical list that grows at both ends and reports the date of the item
 * at its top. Each vertical scroll posts a check that prepends items when the first item is
 * visible or appends them when the last one is. It then compares the first visible item's time
 * with the last time seen and tells the date listener when it changes. setSelectedDate locks
 * adapter binding and smooth-scrolls to the date's item, and the recorded pending position mutes
 * date reports until scrolling goes idle. The adapter's state is saved in a Bundle next to the
 * view's own state and handed to a schedule adapter set before or after restoration.
 */
package jaltelix.lib.calendar.events.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.data.ScheduleAdapterDataItem;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;

public class ScheduleView extends RecyclerView
{
	/**
	 * Keys inside the Bundle built by onSaveInstanceState: the view's own state and the schedule
	 * adapter's state.
	 */
	public static final String	STATE_ADAPTER = "state:adapter";
	public static final String	STATE_VIEW = "state:view";

	public interface OnDateChangeListener {
		public void onSelectedDateChange(long timeInMills);
	}

	public OnDateChangeListener								mDateChangeListener;
	public ScheduleAdapter									mAdapter;
	public ScheduleAdapter.OnScheduleAdapterItemListener	mDelegateListener;
	/**
	 * Adapter state waiting for a schedule adapter; setAdapter(ScheduleAdapter) consumes it and
	 * sets it back to null.
	 */
	public Bundle											mAdapterSavedState = null;
	/**
	 * Time of the first visible item when it was last checked; -1 before any check, so the first
	 * check normally counts as a change.
	 */
	public long												mPrevTimeInMillis = -1;
	/** >=0: has pending scroll to position, -1: no pending */
	public int												mPendingScrollPosition = /*no_pending*/-1;


	public ScheduleView(Context context) {
		this(context, null);
	}

	public ScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initializeLayout(context);
	}


	/**
	 * Returns NO_POSITION when there is no layout manager, and the manager also returns
	 * NO_POSITION when no item is laid out.
	 */
	private int findFirstVisibleItemPosition()
	{
		if (getLinearLayoutManager() == null) {
			return NO_POSITION;
		}
		return getLinearLayoutManager().findFirstVisibleItemPosition();
	}

	private int findLastVisibleItemPosition()
	{
		if (getLinearLayoutManager() == null) {
			return NO_POSITION;
		}
		return getLinearLayoutManager().findLastVisibleItemPosition();
	}

	/**
	 * The cast works because initializeLayout installs a LinearLayoutManager subclass; any other
	 * manager type would make these helpers throw ClassCastException.
	 */
	private LinearLayoutManager getLinearLayoutManager()
	{
		return (LinearLayoutManager) getLayoutManager();
	}

	private void notifyDateChange()
	{
		if (mAdapter == null) {
			return;
		}

		int pos = findFirstVisibleItemPosition();
		// A negative position means nothing is visible yet or there is no layout manager.
		if (pos < 0) {
			return;
		}

		final long timeInMillis = mAdapter.getItem(pos).getTimeInMillis();
		if (mPrevTimeInMillis != timeInMillis) {
			mPrevTimeInMillis = timeInMillis;

			// During a programmatic scroll the time is still recorded but not reported, so dates
			// passed on the way to the target never reach the listener.
			if (mPendingScrollPosition == /*no_pending*/-1) {
				if (mDateChangeListener != null) {
					mDateChangeListener.onSelectedDateChange(timeInMillis);
				}
			}
		}
	}

	private void onLoadMore()
	{
		if (mAdapter == null) {
			return;
		}

		// The adapter change is posted to run after the scroll callback, and the positions are
		// read again when it runs because they may have moved by then.
		post(new Runnable() {
			@Override
			public void run() {
				// Prepending wins: if a short list shows both its first and last item, only
				// prepend runs on this pass.
				if (findFirstVisibleItemPosition() == 0) {
					mAdapter.prepend();
				}
				// end of items list
				else if (findLastVisibleItemPosition() == mAdapter.getItemCount()-1) {
					mAdapter.append();
				}
			}
		});
	}

	public void initializeLayout(Context context)
	{
		setHasFixedSize(false);
		// A vertical manager whose smooth scroll lands the target item at the top.
		setLayoutManager(new ScheduleLinearLayoutManager(context));
		setItemAnimator(null);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// The state must be the Bundle built by onSaveInstanceState; any other Parcelable fails
		// this cast.
		Bundle bundle = (Bundle) state;
		mAdapterSavedState = bundle.getBundle(STATE_ADAPTER);
		// An adapter set before the state came back takes it now.
		if (mAdapter != null && mAdapterSavedState != null) {
			// Calling setAdapter again restores the state and clears mAdapterSavedState; if no
			// adapter is set yet, the state waits for the next setAdapter call.
			setAdapter(mAdapter);
		}

		super.onRestoreInstanceState(bundle.getParcelable(STATE_VIEW));
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(STATE_VIEW, super.onSaveInstanceState());
		// Adapter state is written only while a schedule adapter is set, so restoring a Bundle
		// without it leaves mAdapterSavedState null.
		if (mAdapter != null) {
			bundle.putBundle(STATE_ADAPTER, mAdapter.saveState());
		}
		return bundle;
	}

	@Override
	public void onScrollStateChanged(int state)
	{
		// Only a pending programmatic scroll is finished here. Scrolls that the user starts end
		// idle without any effect.
		if ((state == RecyclerView.SCROLL_STATE_IDLE) && (mPendingScrollPosition != -1)) {
			mPendingScrollPosition = -1;
			if (mAdapter != null) {
				mAdapter.unlockBinding();
			}
		}
	}

	@Override
	public void onScrolled(int dx, int dy)
	{
		// Movement that is only horizontal (dy 0) triggers neither check. The load check is only
		// queued, while the date check runs at once.
		if (dy != 0) {
			onLoadMore();
			notifyDateChange();
		}
	}

	/**
	 * Invalidates the schedule adapter, or notifies a plain adapter that its data changed.
	 */
	public void refresh()
	{
		if (mAdapter != null) {
			mAdapter.invalidate();
		} else {
			if (getAdapter() != null) {
				getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setAdapter(@Nullable Adapter adapter)
	{
		// A plain adapter drops the schedule-adapter link, so refresh, state saving and the scroll
		// hooks treat the list as plain.
		mAdapter = null;
		super.setAdapter(adapter);
	}

	/**
	 * Set schedule adapter, restoring its saved state or loading the initial items
	 */
	public void setAdapter(ScheduleAdapter adapter)
	{
		mAdapter = adapter;
		if (mAdapter != null) {
			// The stored item listener is passed on even when it is null.
			mAdapter.setOnScheduleAdapterItemListener(mDelegateListener);

			if (mAdapterSavedState != null) {
				mAdapter.restoreState(mAdapterSavedState);
				mAdapterSavedState = null;
			} else {
				mAdapter.append();
				// A fresh load starts at the middle item, with items left on both sides. For
				// example, 60 items scroll to position 30, and 7 items to position 3 by integer
				// division.
				getLinearLayoutManager().scrollToPosition(mAdapter.getItemCount()/2);
			}
		}

		// This reaches RecyclerView's setAdapter, not the override above, so mAdapter stays set. A
		// null adapter detaches the list.
		super.setAdapter(mAdapter);
	}

	public void setHasItemDecoration(boolean hasItemDecoration)
	{
		if (hasItemDecoration) {
			// Each true call adds one more divider decoration, and false removes none.
			addItemDecoration(new DividerItemDecoration(getContext()));
		}
	}

	public void setOnDateChangeListener(OnDateChangeListener listener)
	{
		mDateChangeListener = listener;
	}

	public void setOnScheduleAdapterItemListener(ScheduleAdapter.OnScheduleAdapterItemListener listener)
	{
		// The listener is stored so that an adapter set later also receives it.
		mDelegateListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnScheduleAdapterItemListener(mDelegateListener);
		}
	}

	public void setSelectedDate(long timeInMills)
	{
		if (mAdapter == null) {
			return;
		}

		// A negative position means the date was not found; no scroll is started, and a scroll
		// still running keeps its pending position, so it unlocks binding when it stops.
		int position = mAdapter.getPosition(timeInMills);
		if (position >= 0) {
			// The pending position and the binding lock are set before scrolling starts, so the
			// scroll callbacks already see a pending scroll.
			mPendingScrollPosition = position;
			mAdapter.lockBinding();
			smoothScrollToPosition(mPendingScrollPosition);
		}
	}


	/**
	 * A vertical, non-reversed manager. Its smooth scroll snaps the target item to the start, so
	 * the selected date becomes the first visible item that notifyDateChange reads.
	 */
	static class ScheduleLinearLayoutManager extends LinearLayoutManager
	{
		public ScheduleLinearLayoutManager(Context context) {
			super(context, LinearLayoutManager.VERTICAL, false);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position)
		{
			LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
				@Override
				public PointF computeScrollVectorForPosition(int targetPosition) {
					return ScheduleLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
				}
				@Override
				public int getVerticalSnapPreference() {
					return LinearSmoothScroller.SNAP_TO_START;
				}
			};
			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}
	}

	/**
	 * Draws a thin divider line above each item
	 */
	static class DividerItemDecoration extends RecyclerView.ItemDecoration
	{
		public final int	mSize;
		public final Paint	mPaint;

		public DividerItemDecoration(Context context)
		{
			// One dip converted to pixels, used both as the gap above each item and as the line's
			// stroke width.
			mSize = ViewHelper.dipToPixelsAsInt(context, 1f);
			mPaint = new Paint();
			mPaint.setColor(SeparatorView.COLOR_DIVIDER);
			mPaint.setStrokeWidth(mSize);
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
				@NonNull State state)
		{
			// Adapter position 0 gets no gap, and neither does a view whose position is
			// NO_POSITION (-1).
			if (parent.getChildAdapterPosition(view) > 0) {
				outRect.top = mSize;
			}
		}

		@Override
		public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state)
		{
			int left = 0;
			int width = parent.getMeasuredWidth();
			for (int i=0; i<parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				// Integer division: a 1px size gives offset 0, so the line sits on the child's top
				// edge, and 3px gives 1. A line is drawn over every child, including the first.
				float y = child.getTop() - mSize/2;
				c.drawLine(left, y, width, y, mPaint);
			}
		}
	}

	/**
	 * Wrapper for binding more actions
	 */
	public static class ScheduleViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Null with the first constructor or when the id is not found; bind then does nothing.
		 */
		public final ScheduleAdapterView mAdapterView;

		public ScheduleViewHolder(View itemView) {
			super(itemView);
			mAdapterView = null;
		}

		public ScheduleViewHolder(View itemView, @IdRes int adapterViewId) {
			super(itemView);
			mAdapterView = itemView.findViewById(adapterViewId);
		}

		public ScheduleViewHolder(View itemView, ScheduleAdapterView adapterView) {
			super(itemView);
			mAdapterView = adapterView;
		}

		public void bind(ScheduleAdapterDataItem data)
		{
			if (mAdapterView != null) {
				mAdapterView.bind(data);
			}
		}
	}
}
