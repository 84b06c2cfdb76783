/*
 * Vietnamese locale and date patterns for weekday names and day/month dates, shared through this
 * interface.
 */
package jaltelix.lib;

import java.util.Locale;

public interface LocaleConstants {
	Locale LOCALE_VN = new Locale("vi", "VN");
	String FORMAT_WEEK = "EEEE"; // for Sunday / Monday
	String FORMAT_DDMMYYYY_SLASH = "dd/MM/yyyy";
	String FORMAT_DDMM_SLASH = "dd/MM";
	String FORMAT_DATE_LONG = "EEEE, dd/MM/yyyy";
}
