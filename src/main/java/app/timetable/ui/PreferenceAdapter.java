/*
 * Preference list adapter that lets the settings screen style category rows and hides the icon
 * space on rows with no icon.
 */
package app.timetable.ui;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.preference.PreferenceViewHolder;
import android.view.View;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.SettingsActivity;

public class PreferenceAdapter extends PreferenceGroupAdapter {
    public final SettingsActivity.SettingsCategoryStyler host;

    public PreferenceAdapter(SettingsActivity.SettingsCategoryStyler host, PreferenceGroup preference) {
        super(preference);
        this.host = host;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        // The default binding runs first, so the changes below override what it set.
        this.getItem(position).onBindViewHolder(holder);
        Preference preference = this.getItem(position);
        if (preference instanceof PreferenceCategory) {
            // Category rows get only the host's styling, and their icon frame is left as bound.
            host.styleCategory(holder.itemView);
        } else {
            // Layouts without an icon frame are skipped; GONE removes the frame's space, which
            // INVISIBLE would keep.
            View icon = holder.itemView.findViewById(R.id.icon_frame);
            if (icon != null) {
                icon.setVisibility(preference.getIcon() != null ? View.VISIBLE : View.GONE);
            }
        }

    }
}
