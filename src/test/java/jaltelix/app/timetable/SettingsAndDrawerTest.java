/*
 * Robolectric tests of the settings screen and the navigation drawer. editText drives an edit-text
 * preference through its dialog fragment, while drawerOf and header read the drawer of the screen
 * that TestApp.launch opens. The first test stores preferences and checks the drawer header after
 * a restart and after a cold start. The second checks which screen each drawer item starts and
 * whether the calling screen finishes. AppPreferences.instance is reset before each test so no
 * cached instance carries over between tests.
 */
package jaltelix.app.timetable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.SeekBarPreference;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jaltelix.app.timetable.reminder.ReminderMainActivity;
import jaltelix.lib.calendar.events.drawable.EventColor;

import app.timetable.base.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndDrawerTest {

    @Before
    public void setUp() {
        TestApp.registerStubs();
        AppPreferences.instance = null;
    }

    private static void editText(SettingsActivity.SettingsCategoryStyler fragment, String key, String value) {
        fragment.findPreference(key).performClick();
        TestApp.idle();
        // The preference dialog is found by the support preference library's dialog tag; its
        // EditText is then filled and confirmed.
        DialogFragment dialogFragment = (DialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static NavigationView drawerOf(Activity activity) {
        // The cast assumes the given activity is the timetable screen.
        return ((TimelineMainActivity) activity).mNavigation.mNavigationView;
    }

    private static String header(NavigationView navigationView, int id) {
        return ((TextView) navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreStoredAndTheHeaderShowsThem() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> timetable = TestApp.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestApp.idle();
        SettingsActivity.SettingsCategoryStyler fragment = (SettingsActivity.SettingsCategoryStyler)
                settings.getSupportFragmentManager().findFragmentById(R.id.id_settings_container);

        // categories are styled by PreferenceAdapter
        RecyclerView list = fragment.getListView();
        TextView category = list.getChildAt(0).findViewById(android.R.id.title);
        assertEquals("Drawer header", category.getText().toString());
        assertEquals(EventColor.COLOR_ACCENT, category.getCurrentTextColor());

        editText(fragment, "KEY.HEADER.NAME", "Lan Anh");
        editText(fragment, "KEY.HEADER.DESCRIPTION", "Class 10A");
        ((SeekBarPreference) fragment.findPreference("KEY.APPWIDGET.OPACITY.TIMETABLE")).setValue(60);

        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("Lan Anh", stored.getString("KEY.HEADER.NAME", null));
        assertEquals("Class 10A", stored.getString("KEY.HEADER.DESCRIPTION", null));
        assertEquals(60, stored.getInt("KEY.APPWIDGET.OPACITY.TIMETABLE", 0));

        // back from settings, and after a cold start
        timetable.pause().stop().restart();
        // After the restart the header already shows the stored values, without a new launch.
        NavigationView drawer = drawerOf(timetable.get());
        assertEquals("Lan Anh", header(drawer, R.id.id_nav_header_info_name));
        assertEquals("Class 10A", header(drawer, R.id.id_nav_header_info_description));
        // Clearing the cached preferences makes the next launch read the stored values again, as a
        // cold start would.
        AppPreferences.instance = null;
        drawer = drawerOf(TestApp.launch().get());
        assertEquals("Lan Anh", header(drawer, R.id.id_nav_header_info_name));
        assertEquals("Class 10A", header(drawer, R.id.id_nav_header_info_description));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        // Each row holds a drawer item id, the screen it must start, and whether the calling
        // screen finishes afterwards.
        Object[][] items = {
                {R.id.id_menu_main_events, EventMainActivity.class, true},
                {R.id.id_menu_main_reminder, ReminderMainActivity.class, true},
                {R.id.id_menu_main_settings, SettingsActivity.class, false},
        };
        for (Object[] item : items) {
            // Each item gets a fresh timetable screen, since an item may finish the activity it is
            // chosen from.
            Activity activity = TestApp.launch().get();
            drawerOf(activity).getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(item[2], activity.isFinishing());
        }

        // the current screen's item is checked, and choosing it again starts nothing
        Activity timetable = TestApp.launch().get();
        assertTrue(drawerOf(timetable).getMenu().findItem(R.id.id_menu_main_timetable).isChecked());
        drawerOf(timetable).getMenu().performIdentifierAction(R.id.id_menu_main_timetable, 0);
        // Choosing the current screen's item starts nothing and leaves the screen open.
        assertNull(shadowOf(timetable).getNextStartedActivity());
        assertFalse(timetable.isFinishing());

        // back from settings, the current screen's item is checked again
        org.robolectric.android.controller.ActivityController<Activity> controller = TestApp.launch();
        // a tap on an item checks it, as NavigationView does
        drawerOf(controller.get()).getMenu().findItem(R.id.id_menu_main_settings).setChecked(true);
        drawerOf(controller.get()).getMenu().performIdentifierAction(R.id.id_menu_main_settings, 0);
        controller.pause().stop().restart();
        // The restart must check the timetable item again, undoing the settings check.
        assertTrue(drawerOf(controller.get()).getMenu().findItem(R.id.id_menu_main_timetable).isChecked());

        // from another screen, the timetable item opens the timetable
        ReminderMainActivity reminders = Robolectric.buildActivity(ReminderMainActivity.class).setup().get();
        reminders.mNavigation.mNavigationView.getMenu().performIdentifierAction(R.id.id_menu_main_timetable, 0);
        assertEquals(TimelineMainActivity.class.getName(),
                shadowOf(reminders).getNextStartedActivity().getComponent().getClassName());
        // From another screen the timetable item starts the timetable and finishes the caller.
        assertTrue(reminders.isFinishing());
    }
}
