/*
 * A tappable text that holds a cursor of writable calendars and the chosen calendar id. loadItems
 * queries the calendars on a background worker and hands the cursor to setItems, which closes any
 * earlier cursor, keeps or replaces the chosen id and updates the text. A tap copies ids and
 * labels into a list dialog whose choice goes through setCalendarId. The cursor position is shared
 * state: moveToCalendar leaves it on the chosen row, and label reads whatever row it is on.
 */
package jaltelix.lib.calendar.events.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import jaltelix.lib.AsyncWorker;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.data.CalendarCursor;

/**
 * Shows the chosen calendar; a tap offers the other writable calendars.
 */
public class CalendarAccountPicker extends TextView implements View.OnClickListener {
    public CalendarCursor mItems;
    /**
     * -1 until a calendar is chosen; if no row has this id, setItems picks the first row.
     */
    public long mCalendarId = -1;
    public OnLoadCompleteListener mLoadCompleteListener;

    public interface OnLoadCompleteListener {
        void onLoaded();
    }

    public CalendarAccountPicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);
        setOnClickListener(this);
    }

    /** Reads the writable calendars off the main thread, then tells the listener. */
    public void loadItems() {
        new AsyncWorker<CalendarCursor>() {
            @Override
            public CalendarCursor doWorkInBackground(Editor mSettings, Object... params) {
                CalendarCursor cursor = CalendarCursor.queryWritable(getContext());
                if (cursor != null) {
                    // Counting fills the cursor here, off the main thread.
                    cursor.getCount();
                }
                return cursor;
            }

            @Override
            public void postExecute(CalendarCursor result) {
                setItems(result);
                if (mLoadCompleteListener != null) {
                    mLoadCompleteListener.onLoaded();
                }
            }
        }.runAsync();
    }

    /** Keeps the chosen calendar when it is among the items, otherwise chooses the first. */
    public void setItems(CalendarCursor items) {
        // The old cursor is closed only when a different one replaces it, so passing the same
        // cursor again leaves it open.
        if (mItems != null && mItems != items) {
            mItems.close();
        }
        mItems = items;
        // With a null or empty cursor the id stays as it was and updateText changes nothing.
        if (hasItem() && !moveToCalendar(mCalendarId)) {
            mItems.moveToFirst();
            mCalendarId = mItems.getCalendarId();
        }
        updateText();
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mLoadCompleteListener = listener;
    }

    public boolean hasItem() {
        return mItems != null && mItems.getCount() > 0;
    }

    public long getCalendarId() {
        return mCalendarId;
    }

    public void setCalendarId(long id) {
        mCalendarId = id;
        updateText();
    }

    /**
     * Linear scan that leaves the cursor on the matching row, or on the last row when none
     * matches.
     */
    private boolean moveToCalendar(long id) {
        for (int i = 0; i < mItems.getCount(); i++) {
            mItems.moveToPosition(i);
            if (mItems.getCalendarId() == id) {
                return true;
            }
        }
        return false;
    }

    /** The calendar at the cursor's position, e.g. "School (school@example)". */
    private String label() {
        return mItems.getDisplayName() + " (" + mItems.getAccountName() + ")";
    }

    private void updateText() {
        // The move must come before label(), which reads the current row; an id missing from the
        // items leaves the old text.
        if (hasItem() && moveToCalendar(mCalendarId)) {
            setText(label());
        }
    }

    @Override
    public void onClick(View v) {
        if (!hasItem()) return;
        final int count = mItems.getCount();
        // Ids and labels are copied now because the dialog's listener runs later, after the
        // cursor's position may have moved.
        final long[] ids = new long[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            mItems.moveToPosition(i);
            ids[i] = mItems.getCalendarId();
            labels[i] = label();
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCalendarId(ids[which]);
                    }
                })
                .show();
    }
}
