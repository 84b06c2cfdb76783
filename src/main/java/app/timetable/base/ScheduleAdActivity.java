/*
 * Base for the calendar schedule screens. It adds the shared drawer, a toolbar with a menu icon
 * and a go-to-date action to the schedule view, and it runs the same ad lifecycle as
 * AdBaseActivity. Whether calendar access is granted or denied, the screen then calls
 * onCalendarPermissionResult, which subclasses implement to go on loading.
 */
package app.timetable.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import jaltelix.app.timetable.R;
import jaltelix.lib.ad.AdFactory;
import jaltelix.lib.calendar.events.CalendarProviderAccessor;
import jaltelix.lib.calendar.events.ScheduleBaseActivity;

public abstract class ScheduleAdActivity extends ScheduleBaseActivity {
    /**
     * Checked on start and restart: while it is true, an ad is loaded only for an activated app.
     */
    public boolean adPending = false;

    public ScheduleAdActivity() {
    }

    @Override
    public MainNavigationController createNavigationController() {
        return new MainNavigationController(this);
    }

    public abstract void onCalendarPermissionResult();

    @Override
    public void onAllowAccessCalendarPermission() {
        // Granted access first ensures a local calendar exists before the subclass continues.
        CalendarProviderAccessor.createLocalCalendarIfEmpty(this, this.getString(R.string.local_calendar_name));
        this.onCalendarPermissionResult();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences are initialised before the drawer, layout, toolbar and schedule view are
        // set, so AppPreferences.instance already exists while they are built.
        AppPreferences.init(this);
        // The layout is set after super.onCreate and before the toolbar and schedule view are
        // looked up by id, since both must exist in it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.com_schedule_layout);
        this.setToolbarResources(R.id.id_toolbar);
        this.setScheduleView(R.id.id_schedule_view);
    }

    @Override
    public void onDenyAccessCalendarPermission() {
        // Denial still calls the subclass, which must then work without calendar access.
        Toast.makeText(this, R.string.message_warning_permission_events, Toast.LENGTH_SHORT).show();
        this.onCalendarPermissionResult();
    }

    @Override
    public void onDestroy() {
        // The ads are released before the activity's own teardown runs.
        AdFactory.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdFactory.pauseAd();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Settings may have changed the drawer header while this screen was stopped.
        ((MainNavigationController) this.mNavigation).updateHeader();
        // Same rule as onStart: skip loading only when an ad is pending and the app is not
        // activated.
        if (!this.adPending || AppPreferences.isActivated()) {
            AdFactory.loadAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AdFactory.resumeAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.adPending || AppPreferences.isActivated()) {
            AdFactory.loadAd();
        }

    }

    @Override
    public Toolbar setToolbarResources(int toolbarId) {
        Toolbar toolbar = super.setToolbarResources(toolbarId);
        // Replaces the toolbar's navigation icon with the menu icon after the base setup.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        return toolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_toolbar_schedule, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the go-to action is handled here, by opening a date picker; other items go to the
        // base class.
        if (item.getItemId() == R.id.id_menu_action_goto) {
            this.showDatePickerDialogForGoTo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
