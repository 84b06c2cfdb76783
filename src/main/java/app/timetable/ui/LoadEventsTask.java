/*
 * Loads the lessons for the day of a given time from the database and passes the time and the list
 * back to the timeline presenter, on the thread that runs it.
 */
package app.timetable.ui;

import jaltelix.app.timetable.TimelineMainActivity;
import app.database.LessonDao;
import app.database.entity.LessonEntity;

import java.util.List;

public class LoadEventsTask implements Runnable {
    public final TimelineMainActivity.TimelinePresenter view;
    public final long time;

    public LoadEventsTask(TimelineMainActivity.TimelinePresenter view, long time) {
        this.view = view;
        this.time = time;
    }

    @Override
    public void run() {
        LessonDao dao = new LessonDao(this.view.getContext());
        // The time is passed back with the result, so the presenter receives the day it asked for
        // with the list.
        List<LessonEntity> list = dao.getLessonsOfDay(this.time);
        this.view.fetchData(this.time, list);
    }
}
