/*
 * Home-screen widget provider that shows one day's lessons in a list under a header with the date,
 * a next-day button and a sync button. A system update or sync broadcast resets the day offset to
 * today and redraws, while a next broadcast carries an offset one beyond the shown day and redraws
 * for that day. updateWidgets writes the offset to the default shared preferences, which
 * WidgetTimelineService reads to choose the day to load. For that reason the offset is written
 * before the list is told its data changed.
 */
package jaltelix.app.timetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import jaltelix.app.timetable.R;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.util.ViewUtils;

import app.timetable.base.AppPreferences;
import app.reminder.ui.RemoteViewsColors;

import java.util.Calendar;
import java.util.Locale;

public class TimelineAppWidget extends AppWidgetProvider {
	public static final String ACTION_NEXT = "sample.app.timetable.widget.action.NEXT";
	public static final String ACTION_SYNC = "sample.app.timetable.widget.action.SYNC";
	
	/**
	 * Offset in days from today, where 0 is today. It is set from each broadcast before use, and
	 * the next button carries offset + 1 in its intent, so the count advances through the intent.
	 */
	public int dayPeriod = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive still dispatches the standard widget broadcasts, such as updates to
		// onUpdate; only the two custom actions are handled below.
		super.onReceive(context, intent);
		final String action = intent.getAction();
		
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		final ComponentName provider = new ComponentName(context, TimelineAppWidget.class);
    	// Every instance of this widget is redrawn, not only the one that was tapped.
    	final int[] ids = widgetManager.getAppWidgetIds(provider);
    	
		if (ACTION_SYNC.equals(action)) {
			onUpdate(context, widgetManager, ids);
		} else if (ACTION_NEXT.equals(action)) {
			// Tapping next while today is shown (offset 0) sends 1, and tapping again from that
			// view sends 2.
			dayPeriod = intent.getIntExtra("KEY.DATA.EXTRA.DAY.NEXT", 0);
			
			updateWidgets(context, widgetManager, ids);
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager widgetManager, final int[] appWidgetIds) {
		// A system update or a sync always returns the widgets to today.
		dayPeriod = 0;
		updateWidgets(context, widgetManager, appWidgetIds);
		
		super.onUpdate(context, widgetManager, appWidgetIds);
	}
	
	public void updateWidgets(final Context context, AppWidgetManager widgetManager, int[] ids) {
    	// APPLY OPACITY TO MAIN LAYOUT
    	final SharedPreferences preferences = AppPreferences.getPreferences(context);
		// The stored percentage becomes an alpha for the white background, with 0 as the default.
		final int opacity = AppPreferences.percentToAlpha( preferences.getInt("KEY.APPWIDGET.OPACITY.TIMETABLE", 0) );
    	
		// There may be multiple widgets active, so update all of them
    	for (int appWidgetId : ids) {
    		final int updateDayPeriod = this.dayPeriod;
    		
    		final Calendar toDay = Calendar.getInstance();
    		// Adding days through Calendar rolls over month and year ends.
    		toDay.add(Calendar.DATE, updateDayPeriod);
    		
    		final Intent intent = new Intent(context, WidgetTimelineService.class);
    		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    		

    		// STORE PERIOD TO PREFERENCES SHARED
    		final SharedPreferences.Editor defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
    		// The service's factory reads this key in loadLessons, so it is saved before
    		// notifyAppWidgetViewDataChanged below triggers a reload; apply writes to disk
    		// asynchronously but updates the in-memory value at once.
    		defaultPreferences.putInt("KEY.EXTRA.APPWIDGET.DAY.PERIOD", updateDayPeriod);
    		defaultPreferences.apply();
			
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_timeline_app_main);
		    
            // APPLY OPACITY TO MAIN LAYOUT
			remoteViews.setInt(R.id.id_widget_app_main_layout, "setBackgroundColor", Color.argb(opacity, 255, 255, 255));
			// .. AND HEADER
			remoteViews.setInt(R.id.id_widget_main_header_wrap, "setBackgroundColor", Color.TRANSPARENT);

			// CURRENT LOCALE
			Locale currentLocale;
			// Configuration.getLocales exists from API 24 (N), and older releases use the single
			// locale field.
			if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
				currentLocale = context.getResources().getConfiguration().getLocales().get(0);
			} else{
				currentLocale = context.getResources().getConfiguration().locale;
			}

			// DATE IN TIMELINE BY CHANGE REMOTEVIEW
			final String dateValue = ScheduleFormatter.LOCALE_VN.getLanguage().equals(currentLocale.getLanguage()) ?
					ScheduleFormatter.formatDate(toDay, ScheduleFormatter.FORMAT_DATE_LONG) :
					ViewUtils.formatScheduleTitle(context, toDay.getTimeInMillis());
			// The title uses ScheduleFormatter's long date format when the device language matches
			// ScheduleFormatter.LOCALE_VN, and ViewUtils.formatScheduleTitle otherwise.
			remoteViews.setTextViewText( R.id.id_widget_header_title, dateValue);

			// Above alpha 127 the background is light enough for a coloured title (red on Sunday,
			// blue otherwise) and untinted icons; at 127 or below, the title and both icons are
			// drawn white.
			if (opacity > 127) {
				final int dayOfWeek = toDay.get(Calendar.DAY_OF_WEEK);
				if (dayOfWeek == Calendar.SUNDAY) remoteViews.setTextColor(R.id.id_widget_header_title, Color.RED);
				else remoteViews.setTextColor(R.id.id_widget_header_title, Color.parseColor("#00B0FF"));
				
				remoteViews.setImageViewResource(R.id.id_widget_header_next_date, R.drawable.ic_action_next);
				remoteViews.setImageViewResource(R.id.id_widget_header_sync, R.drawable.ic_action_sync);
			} else {
				remoteViews.setTextColor(R.id.id_widget_header_title, Color.WHITE);
				
				remoteViews.setImageViewResource(R.id.id_widget_header_next_date, R.drawable.ic_action_next);
				RemoteViewsColors.setIconTint( remoteViews, R.id.id_widget_header_next_date, Color.WHITE);
				remoteViews.setImageViewResource(R.id.id_widget_header_sync, R.drawable.ic_action_sync);
				RemoteViewsColors.setIconTint( remoteViews, R.id.id_widget_header_sync, Color.WHITE);
			}
			
			// SYNCHRONIZE
			Intent updateIntent = new Intent(context, TimelineAppWidget.class)
					.setAction(TimelineAppWidget.ACTION_SYNC);
			
			// Both broadcasts use request code 0, but their actions differ, so sync and next get
			// separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras on the existing
			// one.
			PendingIntent updatePendingIntent = PendingIntent.getBroadcast(
					context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.id_widget_header_sync, updatePendingIntent);
			
			// NEXT DAY
			final Intent nextPeriodIntent = new Intent(context, TimelineAppWidget.class)
					.setAction(TimelineAppWidget.ACTION_NEXT);
			// The same next PendingIntent is shared by all widgets, and each redraw replaces its
			// extra with the latest offset + 1.
			nextPeriodIntent.putExtra("KEY.DATA.EXTRA.DAY.NEXT", updateDayPeriod + 1);
			
			final PendingIntent nextDatePendingIntent = PendingIntent.getBroadcast(
					context, 0, nextPeriodIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.id_widget_header_next_date, nextDatePendingIntent);
			
			// LIST VIEW
			remoteViews.setRemoteAdapter( R.id.id_widget_main_timeline_container, intent);
			// WidgetTimelineService fills the list through the per-widget intent built above, and
			// the empty view shows when it reports zero items.
			remoteViews.setEmptyView(R.id.id_widget_main_timeline_container, R.id.id_widget_main_timeline_empty);
			
			widgetManager.updateAppWidget(appWidgetId, remoteViews);
			// This makes the factory's onDataSetChanged reload lessons for the offset just stored.
			widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.id_widget_main_timeline_container);
		}
    }
}
