package jaltelix.lib.calendar.events.drawable;

/**
 * Colours shared by the event views and the local calendar.
 */
public final class EventColor {
    public static final int COLOR_ACCENT = 0xFF0288D1;
    public static final int TEXT_GRAY = 0xFF616161;
}
