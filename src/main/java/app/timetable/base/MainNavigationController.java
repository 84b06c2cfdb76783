/*
 * Builds the navigation drawer shared by the main screens: it inflates the header and menu, fills
 * the header from AppPreferences and turns menu taps into activity starts. updateHeader is public
 * so a host activity can refresh the header after settings may have changed it.
 */
package app.timetable.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import jaltelix.app.timetable.EventMainActivity;
import jaltelix.app.timetable.R;
import jaltelix.app.timetable.SettingsActivity;
import jaltelix.app.timetable.TimelineMainActivity;
import jaltelix.app.timetable.reminder.ReminderMainActivity;
import jaltelix.support.nav.NavigationDrawerLayout;

public class MainNavigationController extends NavigationDrawerLayout {
    public AppCompatActivity activity;

    public MainNavigationController(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void createNavigationView(Context context) {
        // The header and menu are added only after the base view exists, and updateHeader needs
        // that header to be present.
        super.createNavigationView(context);
        mNavigationView.inflateHeaderView(R.layout.com_nav_header);
        mNavigationView.inflateMenu(R.menu.menu_navigator);
        updateHeader();
    }

    /** Shows the stored name and description in the header. */
    public void updateHeader() {
        // Index 0 is the header inflated in createNavigationView.
        View header = mNavigationView.getHeaderView(0);
        TextView name = header.findViewById(R.id.id_nav_header_info_name);
        String val = AppPreferences.instance == null ? null : AppPreferences.instance.getString("KEY.HEADER.NAME");
        // An empty or missing name leaves the layout's own text in place, while the description
        // below is always set, so a missing one clears it.
        if (!TextUtils.isEmpty(val)) {
            name.setText(val);
        }

        TextView description = header.findViewById(R.id.id_nav_header_info_description);
        description.setText(AppPreferences.instance == null ? null : AppPreferences.instance.getString("KEY.HEADER.DESCRIPTION"));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Events, reminder and timetable replace the current screen by finishing it; settings
        // keeps it open, so going back returns here.
        switch(item.getItemId()) {
            case R.id.id_menu_main_events:
                this.startActivity(EventMainActivity.class);
                this.activity.finish();
                return true;
            case R.id.id_menu_main_reminder:
                this.startActivity(ReminderMainActivity.class);
                this.activity.finish();
                return true;
            case R.id.id_menu_main_settings:
                this.startActivity(SettingsActivity.class);
                return true;
            case R.id.id_menu_main_timetable:
                this.startActivity(TimelineMainActivity.class);
                this.activity.finish();
                return true;
            default:
                // Unknown items return false so the drawer does not treat them as handled.
                return false;
        }
    }

}
