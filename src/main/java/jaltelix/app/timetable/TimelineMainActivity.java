package jaltelix.app.timetable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import jaltelix.app.timetable.view.LessonEditView;
import jaltelix.lib.ad.AdFactory;
import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.view.PanelLayout;
import jaltelix.lib.calendar.events.view.ScheduleAdapterView;
import jaltelix.lib.util.ObjectConverter;

import app.database.LessonDao;
import app.database.entity.LessonEntity;
import app.schedule.view.LessonScheduleView;
import app.timetable.base.ScheduleAdActivity;
import app.timetable.ui.DeleteDialogListener;
import app.timetable.ui.LoadEventsTask;
import app.timetable.ui.TimelineMenuListener;

import java.util.List;

/**
 * The timetable: one panel of lessons per day. A day's add button opens the lesson editor, a
 * lesson opens its view, and a long click offers edit and delete.
 */
public class TimelineMainActivity extends ScheduleAdActivity {

    /**
     * Hands lessons loaded off the main thread back to their day on the main thread.
     */
    public static class TimelinePresenter {
        public final TimelineMainActivity activity;
        public final ScheduleAdapter adapter;

        public TimelinePresenter(TimelineMainActivity activity, ScheduleAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        public Context getContext() {
            return activity.getApplicationContext();
        }

        public void fetchData(final long time, final List<LessonEntity> list) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataList(time, list);
                }
            });
        }
    }

    public ScheduleAdapter adapter;
    public TimelinePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuItemSelected(R.id.id_menu_main_timetable);

        adapter = new ScheduleAdapter();
        presenter = new TimelinePresenter(this, adapter);
        scheduleView.setAdapter(adapter);

        // Ads Banner
        AdFactory.getFactory(this, R.id.id_ad_banner, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /** The timetable reads no calendar, so it never asks for the permission. */
    @Override
    public void onCalendarPermissionResult() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The drawer may have checked another item before that screen opened over this one.
        setMenuItemSelected(R.id.id_menu_main_timetable);
    }

    @Override
    public ScheduleAdapterView onCreateScheduleAdapterView(ViewGroup parent) {
        LessonScheduleView view = new LessonScheduleView(this);
        view.setContentDescription(getString(R.string.message_no_lessons));
        view.setOptionsMenuOnClickListener(new PanelLayout.OnOptionsMenuClickListener() {
            @Override
            public void onOptionsMenuClick(View button) {
                // The button's tag is its day.
                LessonEntity lesson = new LessonEntity();
                lesson.put("TIME.IN.MILLIS", ObjectConverter.toLong(button.getTag()));
                editLesson(lesson);
            }
        });
        view.setOnItemClickListener(new ScheduleAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(View row) {
                Intent intent = new Intent(TimelineMainActivity.this, TimelineViewActivity.class);
                intent.putExtra(TimelineViewActivity.EXTRA_LESSON, (LessonEntity) row.getTag());
                startActivity(intent);
            }
        });
        view.setOnItemLongClickListener(new ScheduleAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View row) {
                PopupMenu popupMenu = new PopupMenu(TimelineMainActivity.this, row);
                popupMenu.inflate(R.menu.menu_popup_reminder);
                popupMenu.setOnMenuItemClickListener(
                        new TimelineMenuListener(TimelineMainActivity.this, (LessonEntity) row.getTag()));
                popupMenu.show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onLoadScheduleData(ScheduleAdapter adapter, long timeInMillis) {
        AsyncTask.SERIAL_EXECUTOR.execute(new LoadEventsTask(presenter, timeInMillis));
    }

    //############### EDIT LESSON ###############################################

    /**
     * Opens the editor for the lesson; one without an _ID is new and is added on each weekday
     * checked, an existing one keeps a single weekday and is updated in place.
     */
    public void editLesson(final LessonEntity lesson) {
        final LessonEditView editView = new LessonEditView(this);
        editView.bind(lesson);
        if (lesson.hasId()) {
            editView.setSingleSelected(true);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(editView)
                .setPositiveButton(R.string.action_save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show, so a refused save leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveLesson(editView, lesson)) {
                    dialog.dismiss();
                }
            }
        });
    }

    public boolean saveLesson(LessonEditView editView, LessonEntity lesson) {
        if (TextUtils.isEmpty(editView.getTitle())) {
            String message = getString(R.string.message_error_required, getString(R.string.hint_subject));
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        LessonDao dao = new LessonDao(this);
        if (lesson.hasId()) {
            fillLesson(lesson, editView, editView.getRecurrence().iterator().next());
            dao.update(lesson);
        } else {
            // Each weekday gets its own row and id.
            long id = LessonEntity.currentTimeMillis();
            for (int dayOfWeek : editView.getRecurrence()) {
                LessonEntity entity = fillLesson(new LessonEntity(), editView, dayOfWeek);
                entity.put("_ID", id++);
                entity.put("CATEGORIES_ID", 0);
                entity.put("COLOR", 0);
                dao.insert(entity);
            }
        }
        scheduleView.refresh();
        return true;
    }

    private static LessonEntity fillLesson(LessonEntity entity, LessonEditView editView, int dayOfWeek) {
        entity.put("SUBJECT", editView.getTitle().toString());
        entity.put("LOCATION", editView.getLocation().toString());
        entity.put("TEACHER", editView.getTeacher().toString());
        entity.put("DESCRIPTION", editView.getDescription().toString());
        entity.put("DT_START", editView.getDtStart());
        entity.put("DT_END", editView.getDtEnd());
        entity.put("RECURRENCE", dayOfWeek);
        return entity;
    }

    //############### DELETE LESSON #############################################

    public void removeEvent(String id) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_delete_lesson)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DeleteDialogListener(this, id))
                .show();
    }

    public void deleteEvent(String id) {
        new LessonDao(this).delete(id);
        scheduleView.refresh();
    }
}
