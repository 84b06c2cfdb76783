/*
 * Supplies the rows of the timeline widget's list. Each factory loads lessons for one day when it
 * is created and again whenever the widget reports a data change, taking the day offset and the
 * opacity from the default shared preferences that the provider writes. The lessons are sorted by
 * start time. Each becomes a row with the subject, the start time and optional location plus
 * teacher or description, and the text colours follow the background opacity.
 */
package jaltelix.app.timetable.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import jaltelix.app.timetable.R;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;

import app.timetable.base.AppPreferences;
import app.database.LessonDao;
import app.database.entity.LessonEntity;
import app.schedule.sort.LessonStartTimeComparator;
import app.reminder.ui.RemoteViewsColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WidgetTimelineService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The intent, including its widget id, is not used, so every widget's factory loads the
		// same day.
		return new TimelineViewsFactory(this);
	}
	
	static class TimelineViewsFactory implements RemoteViewsService.RemoteViewsFactory {
		public final Context context;

		public List<LessonEntity> lessons = new ArrayList<>();
		/**
		 * Stays 255 until loadLessons replaces it from preferences.
		 */
		public int opacity = 255;
		
		public TimelineViewsFactory(Context context) {
			this.context = context;
		}
		
		@Override
		public void onCreate() {
			loadLessons();
		}

		@Override
		public void onDestroy() {
			lessons.clear();
		}

		@Override
		public int getCount() {
			return lessons.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_timeline_row);
			
			LessonEntity lesson = lessons.get(position);
			remoteView.setTextViewText(R.id.id_widget_timeline_subject, lesson.getString("SUBJECT"));
			// Optional rows are only made visible here, never hidden again, so a row otherwise
			// keeps the visibility its layout declares.
			if (!lesson.isEmptyValue("LOCATION") ) { 
				remoteView.setViewVisibility(R.id.id_widget_timeline_location, View.VISIBLE);
				remoteView.setTextViewText(R.id.id_widget_timeline_location, lesson.getString("LOCATION"));
			}
			
			// The teacher takes priority, and the description appears only when there is no
			// teacher.
			if (!lesson.isEmptyValue("TEACHER")) {
				remoteView.setViewVisibility(R.id.id_widget_timeline_teacher, View.VISIBLE);
				remoteView.setTextViewText(R.id.id_widget_timeline_teacher, lesson.getString("TEACHER"));
			}
			else if (!lesson.isEmptyValue("DESCRIPTION")) {
				remoteView.setViewVisibility(R.id.id_widget_timeline_description, View.VISIBLE);
				remoteView.setTextViewText(R.id.id_widget_timeline_description, lesson.getString("DESCRIPTION"));
			}
			
			// SET COLORS IF FALL DARK BACKGROUND
                    RemoteViewsColors.setTextColorIfDark( remoteView, R.id.id_widget_timeline_subject,     opacity, Color.WHITE);
                    RemoteViewsColors.setTextColorIfDark( remoteView, R.id.id_widget_timeline_time,        opacity, Color.WHITE);
                    RemoteViewsColors.setLightTextColor( remoteView, R.id.id_widget_timeline_location,    opacity);
                    RemoteViewsColors.setLightTextColor( remoteView, R.id.id_widget_timeline_teacher,     opacity);
                    RemoteViewsColors.setLightTextColor( remoteView, R.id.id_widget_timeline_description, opacity);
			
			final long dtStart = lesson.getLong( "DT_START", 0 );
			// A missing or zero start leaves the time text unset and gives the subject the light
			// colour instead.
			if (dtStart > 0) remoteView.setTextViewText(R.id.id_widget_timeline_time, 
					ScheduleFormatter.formatHHmm(dtStart));
			else RemoteViewsColors.setLightTextColor( remoteView, R.id.id_widget_timeline_subject,     opacity);
                    
			return remoteView;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null lets the widget host show its default loading view.
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			// The list position serves as the id, which hasStableIds reports as stable.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			// Runs after the provider calls notifyAppWidgetViewDataChanged, so the list picks up
			// the newly stored day offset.
			loadLessons();
		}
		
		public final void loadLessons() {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The opacity is re-read on each load, so rows drawn after a reload use the current
			// setting.
			opacity = AppPreferences.percentToAlpha(preferences.getInt("KEY.APPWIDGET.OPACITY.TIMETABLE", 0));
			
			final int dayPeriod = preferences.getInt("KEY.EXTRA.APPWIDGET.DAY.PERIOD", 0);
			Calendar toDay = Calendar.getInstance();
			toDay.add(Calendar.DATE, dayPeriod);
			
			LessonDao lessonDao = new LessonDao(context);
			// The DAO is asked for the lessons of the day containing the offset time, and a null
			// result becomes an empty list so that getCount never sees null.
			lessons = lessonDao.getLessonsOfDay(toDay.getTimeInMillis());
			if (lessons == null) {
				lessons = new ArrayList<>();
			} else {
				// LessonStartTimeComparator puts the rows in start-time order.
				Collections.sort(lessons, new LessonStartTimeComparator());
			}
		}
	}
}
