package jaltelix.app.timetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import jaltelix.lib.Editor;
import jaltelix.lib.ad.AdFactory;
import jaltelix.lib.calendar.events.CalendarProviderAccessor;
import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.util.EventAction;
import jaltelix.lib.calendar.events.view.CalendarSelectionView;
import jaltelix.lib.calendar.events.view.PanelLayout;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.util.ObjectConverter;

import app.schedule.view.EventScheduleView;
import app.timetable.base.ScheduleAdActivity;

import java.util.List;

/**
 * The events of the visible calendars, one panel per day. Adding, viewing and editing an event
 * open the calendar app; deleting removes it from the provider.
 */
public class EventMainActivity extends ScheduleAdActivity {

    public ScheduleAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuItemSelected(R.id.id_menu_main_events);

        // Ads Banner
        AdFactory.getFactory(this, R.id.id_ad_banner, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        executeRequestPermissionCalendar();
    }

    /** Granted or not, the days are shown; without access they stay empty. */
    @Override
    public void onCalendarPermissionResult() {
        adapter = new ScheduleAdapter();
        scheduleView.setAdapter(adapter);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The drawer may have checked another item before that screen opened over this one.
        setMenuItemSelected(R.id.id_menu_main_events);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the calendar app, which may have changed events.
        if (requestCode == RESULT_CODE) {
            scheduleView.refresh();
        }
    }

    @Override
    public ScheduleAdapterView onCreateScheduleAdapterView(ViewGroup parent) {
        EventScheduleView view = new EventScheduleView(this);
        view.setContentDescription(getString(R.string.message_no_events));
        view.setOptionsMenuOnClickListener(new PanelLayout.OnOptionsMenuClickListener() {
            @Override
            public void onOptionsMenuClick(View button) {
                // The button's tag is its day; the event starts at the next rounded time of it.
                long day = ObjectConverter.toLong(button.getTag());
                EventAction.add(EventMainActivity.this, CalendarUtils.getInstanceCalendarForSet(day));
            }
        });
        view.setOnItemClickListener(new ScheduleAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(View row) {
                EventAction.view(EventMainActivity.this, ((Editor) row.getTag()).getLong("_ID", -1));
            }
        });
        view.setOnItemLongClickListener(new ScheduleAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View row) {
                showEventMenu(row, ((Editor) row.getTag()).getLong("_ID", -1));
                return true;
            }
        });
        return view;
    }

    @Override
    public void onLoadScheduleData(final ScheduleAdapter adapter, final long timeInMillis) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Editor> events = CalendarProviderAccessor.getInstancesOfDay(
                        getApplicationContext(), timeInMillis);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDataList(timeInMillis, events);
                    }
                });
            }
        });
    }

    public void showEventMenu(View row, final long eventId) {
        PopupMenu popupMenu = new PopupMenu(this, row);
        popupMenu.inflate(R.menu.menu_popup_reminder);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.id_menu_action_edit) {
                    EventAction.edit(EventMainActivity.this, eventId);
                } else if (item.getItemId() == R.id.id_menu_action_delete) {
                    showDeleteConfirm(eventId);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public void showDeleteConfirm(final long eventId) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_delete_event)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventAction.delete(EventMainActivity.this, eventId);
                        scheduleView.refresh();
                    }
                })
                .show();
    }

    /** Lets the user choose the visible calendars; closing the dialog shows the change. */
    public void showCalendarSelection() {
        CalendarSelectionView selectionView = new CalendarSelectionView(this);
        selectionView.initializeAdapter();
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_calendars)
                .setView(selectionView)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        scheduleView.refresh();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_toolbar_events, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_menu_action_calendars) {
            showCalendarSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
