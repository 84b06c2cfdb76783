package jaltelix.app.timetable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.support.nav.AppBaseActivity;

import app.timetable.base.AppPreferences;
import app.timetable.ui.PreferenceAdapter;

/**
 * Settings: the drawer header's name and description, and the widget's transparency.
 */
public class SettingsActivity extends AppBaseActivity {

    /**
     * The preference list; its adapter is a PreferenceAdapter that styles categories through
     * {@link #styleCategory}.
     */
    public static class SettingsCategoryStyler extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener {

        public void styleCategory(View itemView) {
            TextView title = itemView.findViewById(android.R.id.title);
            if (title != null) {
                title.setTextColor(EventColor.COLOR_ACCENT);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_settings, rootKey);
            findPreference("KEY.HEADER.NAME").setOnPreferenceChangeListener(this);
            findPreference("KEY.HEADER.DESCRIPTION").setOnPreferenceChangeListener(this);
        }

        @Override
        public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
            return new PreferenceAdapter(this, preferenceScreen);
        }

        /** The drawer of the next screen reads the header from AppPreferences.instance. */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppPreferences.init(getContext());
            AppPreferences.instance.put(preference.getKey(), newValue);
            return true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setToolbarWithBackPressed(R.id.id_toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_settings_container, new SettingsCategoryStyler())
                    .commit();
        }
    }
}
