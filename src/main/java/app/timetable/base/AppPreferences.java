/*
 * Keeps app settings in memory, read once from the default SharedPreferences into a single shared
 * instance that other classes query through static methods.
 */
package app.timetable.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jaltelix.lib.Editor;

import java.util.Calendar;
import java.util.Date;

public class AppPreferences extends Editor {
    public static AppPreferences instance;

    public AppPreferences(Context context) {
        SharedPreferences ref = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // On the first run no date is stored, so one three days ahead in yyyyMMdd form is saved;
        // later runs reuse it.
        String date = ref.getString("KEY.DATE.ACTIVATION", null);
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            date = android.text.format.DateFormat.format("yyyyMMdd", calendar).toString();
            SharedPreferences.Editor editor = ref.edit();
            editor.putString("KEY.DATE.ACTIVATION", date);
            editor.apply();
        }

        String currentDate = android.text.format.DateFormat.format("yyyyMMdd", new Date()).toString();
        // yyyyMMdd strings sort in date order, so comparing them as text works: with a stored date
        // of day D+3, this is true only from day D+4 on.
        put("KEY.DATE.ACTIVATION", currentDate.compareTo(date) > 0);
        put("KEY.HEADER.NAME", ref.getString("KEY.HEADER.NAME", ""));
        put("KEY.HEADER.DESCRIPTION", ref.getString("KEY.HEADER.DESCRIPTION", ""));
    }

    public static int percentToAlpha(int percent) {
        // 0 gives 255 and 100 gives 0; 40 gives 60*255/100 = 153, and 150 gives 127. Inputs past
        // 200, such as 300 (510), fall outside 0..255 and become 0.
        int value = Math.abs(100 - percent) * 255 / 100;
        if (value < 0 || value > 255) value = 0;
        return value;
    }

    public static void init(Context context) {
        // Only the first context creates the instance, and later calls leave it unchanged.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
    }

    public static boolean isActivated() {
        // False until init has run.
        return instance != null && instance.getBoolean("KEY.DATE.ACTIVATION", true);
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
