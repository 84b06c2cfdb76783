/*
 * A button that holds a year, a zero-based month and a day, opens a date picker on click and shows
 * the date as its text. A picked date is stored through setDate before the optional delegate
 * listener is called. That way the delegate already sees the new values through the getters.
 */
package jaltelix.support.widget;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import jaltelix.support.widget.util.DateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings("unused")
public class DateSelector extends ButtonSelector implements DatePickerDialog.OnDateSetListener {

    /**
     * These are all zero until setDate runs, so the first dialog is opened with a year, month and
     * day of zero.
     */
    public int mYear, mMonth, mDayOfMonth;
    public DatePickerDialog.OnDateSetListener mDelegateListener;

    public DateSelector(Context context) {
        super(context);
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getDayOfMonth() { return mDayOfMonth; }
    public int getMonth() { return mMonth; }
    public int getYear() { return mYear; }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(getContext(), this, mYear, mMonth, mDayOfMonth).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
        if(mDelegateListener != null) {
            mDelegateListener.onDateSet(view, year, month, dayOfMonth);
        }
    }

    /**
     * When called from code, this updates the state and the text without notifying the delegate
     * listener.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;
        // GregorianCalendar is lenient, so out-of-range parts roll over in the text only. For
        // example, setDate(2020, 1, 30) shows 1 March 2020, while getMonth still returns 1.
        setTitleFormat(new GregorianCalendar(mYear, mMonth, mDayOfMonth));
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        mDelegateListener = listener;
    }

    public void setTitleFormat(Calendar date) {
        // On API 24 and later this reads the first configured locale; older versions use the
        // single deprecated locale field.
        Locale lang = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0)
                : getResources().getConfiguration().locale;
        setTitleFormat(date, lang);
    }

    public void setTitleFormat(Calendar date, Locale locale) {
        // Only the language part is compared, ignoring case, so any "vi" locale is formatted by
        // DateFormatter. Other languages get a numeric date with the year and abbreviated weekday
        // from DateUtils.
        String title = LOCALE_VN.getLanguage().compareToIgnoreCase(locale.getLanguage()) == 0 ? DateFormatter.formatDate(date, LOCALE_VN) :
                DateUtils.formatDateTime(getContext(), date.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        super.setText(title);
    }
}
