/*
 * View helpers for the schedule screens. They produce a localized title for a day, apply text
 * appearance styles across Android versions, and set a layered background whose today layer shows
 * the current day of the month.
 */
package jaltelix.lib.calendar.events.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.TextView;

import jaltelix.lib.calendar.events.drawable.TodayDrawable;

import java.util.Calendar;

public class ViewUtils {

    public static String formatScheduleTitle(Context context, long milis) {
        // The date format follows the device locale through DateUtils, with a numeric date and an
        // abbreviated weekday.
        return DateUtils.formatDateTime(context, milis,
            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static void setTextAppearance(TextView textView) {
        setTextAppearance(textView, android.R.style.TextAppearance);
    }

    public static void setTextAppearance(TextView textView, int styleId) {
        // API 23 added the one-argument setTextAppearance, so older releases need the Context
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(styleId);
        } else {
            textView.setTextAppearance(textView.getContext(), styleId);
        }
    }

    public static void setTextAppearanceLarge(TextView textView) {
        setTextAppearance(textView, android.R.style.TextAppearance_Large);
    }

    public static void setTextAppearanceMedium(TextView textView) {
        setTextAppearance(textView, android.R.style.TextAppearance_Medium);
    }

    public static void setTextAppearanceSmall(TextView textView) {
        setTextAppearance(textView, android.R.style.TextAppearance_Small);
    }

    public static void setTodayIcon(Context context, LayerDrawable background, int layerId) {
        Drawable drawable = background.findDrawableByLayerId(layerId);
        TodayDrawable today;
        // Reuses the layer's TodayDrawable when it has one, so only its day number changes. Any
        // other drawable in that layer is replaced by a new TodayDrawable.
        if (drawable instanceof TodayDrawable) {
            today = (TodayDrawable) drawable;
        } else {
            today = new TodayDrawable(context);
        }
        // The day is read from the device clock in the default zone at call time, so showing a
        // later date needs another call.
        today.setDayOfMonth(Calendar.getInstance().get(Calendar.DATE));

        // Mutating first keeps the layer change from reaching other drawables loaded from the same
        // resource.
        background.mutate();
        background.setDrawableByLayerId(layerId, today);
    }
}
