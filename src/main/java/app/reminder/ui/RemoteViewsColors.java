/*
 * Static helpers that colour views inside RemoteViews: tinting an icon, and setting a translucent
 * white text colour under a threshold test.
 */
package app.reminder.ui;

import android.graphics.Color;
import android.widget.RemoteViews;

public class RemoteViewsColors {

    public static void setIconTint(RemoteViews views, int viewId, int calendarColor) {
        // RemoteViews calls the view's setColorFilter(int) method by name with the given colour.
        views.setInt(viewId, "setColorFilter", calendarColor);
    }

    public static void setTextColorIfDark(RemoteViews views, int viewId, int color, int composite) {
        // The raw int is compared, so any negative value, such as an opaque ARGB colour with alpha
        // 255, also takes composite.
        if (color < 128) {
            views.setTextColor(viewId, composite);
        }
    }

    public static void setLightTextColor(RemoteViews views, int viewId, int calendarColor) {
        // White, at about 78% opacity
        int color = Color.argb(200, 255, 255, 255);
        setTextColorIfDark(views, viewId, calendarColor, color);
    }
}
