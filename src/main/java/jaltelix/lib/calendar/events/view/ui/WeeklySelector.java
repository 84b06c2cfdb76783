/*
 * Shows a week as a two-row table, with weekday labels over one checkbox per day, Monday first and
 * Sunday last. Columns map to java.util.Calendar day constants: columns 0 to 5 are MONDAY (2) to
 * SATURDAY (7) and column 6 is SUNDAY (1). Each checkbox carries that constant as its tag, and
 * getWeekDayChecked and setCheckedFor convert with the same rule. Checkbox clicks go through
 * onClick, which can force single selection before passing the view to the listener given to
 * setOnClickListener.
 */
package jaltelix.lib.calendar.events.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeeklySelector extends TableLayout implements View.OnClickListener {
    public static final int MAX_ITEMS = 7;
    public static final Locale LOCALE_VN = new Locale("vi", "VI");
    /**
     * Labels used unchanged when the language is Vietnamese; for any other language initHeader
     * overwrites them.
     */
    public String[] mHeader = new String[]{"T2", "T3", "T4", "T5", "T6", "T7", "CN"};
    /**
     * When true, a click leaves only the clicked box checked.
     */
    public boolean mSingleSelected;
    public TableRow rowCheckBox;
    public TableRow rowHeader;
    public View.OnClickListener mDelegateListener;

    public WeeklySelector(Context context) {
        this(context, null);
    }

    public WeeklySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CheckBox createCheckBoxView(Context context, int index) {
        CheckBox view = new CheckBox(context);
        setLayoutParamsForTableRow(view);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        // The tag is the Calendar.DAY_OF_WEEK value: index 0 gives 2 (MONDAY), and index 6 is
        // reset to 1 (SUNDAY).
        view.setTag(index + 2);
        if (index == 6)
            view.setTag(1);
        return view;
    }

    public TextView createTextView(Context context) {
        TextView view = new TextView(context);
        setLayoutParamsForTableRow(view);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    public List<Integer> getWeekDayChecked() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < MAX_ITEMS; i++) {
            if (isCheckedAt(i)) {
                // Same mapping as the checkbox tags, so results come in column order; checked
                // Monday and Sunday give [2, 1].
                result.add(i == 6 ? 1 : i + 2);
            }
        }
        return result;
    }

    public void initHeader() {
        Locale mCurrLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        initHeader(mCurrLocale);
    }

    public void initHeader(Locale locale) {
        // Only the language is compared, so any vi locale keeps the built-in labels whatever its
        // country.
        if (LOCALE_VN.getLanguage().equals(locale.getLanguage())) return;
        Calendar cal = Calendar.getInstance();
        // Moves to Monday of the calendar's current week; only weekday names are used, so which
        // week it is does not matter.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", locale);
        for (int i = 0; i < MAX_ITEMS; i++) {
            mHeader[i] = sdf.format(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
    }

    public void initializeLayout(Context context) {
        setStretchAllColumns(true);
        // Labels must be ready before the header cells are built; calling initHeader later changes
        // mHeader but not the TextViews already showing it.
        initHeader();

        rowHeader = new TableRow(context);
        rowCheckBox = new TableRow(context);

        for (int i = 0; i < MAX_ITEMS; i++) {
            TextView weekday = createTextView(context);
            weekday.setText(mHeader[i]);
            rowHeader.addView(weekday);

            CheckBox checkBox = createCheckBoxView(context, i);
            rowCheckBox.addView(checkBox);
        }

        addView(rowHeader);
        addView(rowCheckBox);
    }

    public boolean isCheckedAt(int index) {
        CheckBox view = (CheckBox) rowCheckBox.getChildAt(index);
        // getChildAt returns null outside 0 to 6, so an out-of-range index reads as unchecked.
        return view != null && view.isChecked();
    }

    @Override
    public void onClick(View view) {
        if (mSingleSelected) {
            // The clicked box has already toggled itself; clearing every box and then checking it
            // means clicking the checked box keeps it checked rather than leaving none.
            for (int i = 0; i < MAX_ITEMS; i++)
                setCheckedAt(i, false);
            CheckBox chk = (CheckBox) view;
            if (chk != null)
                chk.setChecked(true);
        }
        // The listener receives the CheckBox, whose tag holds its day constant.
        if (mDelegateListener != null)
            mDelegateListener.onClick(view);
    }

    public void setCheckedAt(int index, boolean checked) {
        CheckBox view = (CheckBox) rowCheckBox.getChildAt(index);
        if (view != null)
            view.setChecked(checked);
    }

    public void setCheckedFor(int day_of_week) {
        // Inverse of the tag mapping: WEDNESDAY (4) gives index 2 and SUNDAY (1) gives 6. Other
        // boxes are not cleared, and a value such as 0 gives -2, which has no child, so nothing
        // happens.
        int index = day_of_week == Calendar.SUNDAY ? 6 : day_of_week - 2;
        setCheckedAt(index, true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // One params object shared by both rows.
        LayoutParams tableLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rowHeader.setLayoutParams(tableLayoutParams);
        rowCheckBox.setLayoutParams(tableLayoutParams);
    }

    public void setLayoutParamsForTableRow(TextView view) {
        // Each cell gets its own params object, so cells don't share it.
        TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(tableRowLayoutParams);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored rather than passed to super, so the table itself registers no click handler; the
        // delegate is reached only from checkbox clicks through onClick.
        mDelegateListener = listener;
    }

    public void setSingleSelected(boolean enable) {
        mSingleSelected = enable;
    }
}
