/*
 * Builds a reminder editing form in code as a vertical stack: a single-line title field, a
 * description field, a date-and-time title with a DateTimeCompound picker, and a
 * ReminderRepeatView chooser, with horizontal separators between them. Every constructor runs
 * initializeLayout before initializeAttributeSet, because the attribute handlers push padding into
 * child views that only exist once the layout is built. bind copies the TITLE, DESCRIPTION,
 * DATE_TIME and RECURRENCE values of an Editor into the children. getTitle, getDescription,
 * getTime and getRecurrenceIndex read the edited values back. The setMinimumHeight,
 * setDividerPadding and setLayoutParams overrides pass their values on to child views.
 */
package jaltelix.support.reminder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;
import jaltelix.support.widget.DateTimeCompound;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReminderEditView extends LinearLayout {

    //————————————————————————————————————————————————————————————————————————
    public EditText    titleView;
    public EditText    descriptionView;

    public TextView    titleTimeView;
    public DateTimeCompound dateTimeView;

    public ReminderRepeatView repeatView;

    /**
     * Only this constructor sets a white background; the XML-inflation constructors leave the
     * background to attributes or the theme.
     */
    public ReminderEditView(Context context) {
        super(context);
        initializeLayout(context, null);
        initializeAttributeSet(context, null, 0);

        setBackgroundColor(Color.WHITE);
    }
    public ReminderEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, 0);
    }
    public ReminderEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, defStyleAttr);
    }
    public ReminderEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs);
        initializeAttributeSet(context, attrs, defStyleAttr);
    }

    //————————————————————————————————————————————————————————————————————————
    public void addDateTimeView(Context context) {
        // Creates the date block in this order: the title text, the picker, a separator, then the
        // repeat row.
        titleTimeView = new TextView(context);
        // setTextAppearance(int) exists only from API 23; older versions need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleTimeView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleTimeView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }
        titleTimeView.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 30));
        titleTimeView.setGravity(Gravity.CENTER_VERTICAL);
        titleTimeView.setTextColor(Color.BLACK);
        addView(titleTimeView);

        // A 5dp right and bottom padding for the picker and repeat rows; a later
        // setCompoundDrawablePadding call replaces the picker's padding.
        int p = ViewHelper.dipToPixelsAsInt(context, 5);
        dateTimeView = new DateTimeCompound(context);
        dateTimeView.setPadding(0, 0, p, p);
        addView(dateTimeView);

        addSeparator(context);

        repeatView = new ReminderRepeatView(context);
        repeatView.setPadding(0,0,p,p);
        addView(repeatView);
    }

    public void addDescriptionView(Context context) {
        descriptionView = new EditText(context);
        descriptionView.setBackgroundColor(Color.WHITE);
        addView(descriptionView);
    }

    public void addSeparator(Context context) {
        addView(SeparatorView.createHorizontal(context, 4));
    }

    public void addTitleView(Context context) {
        titleView = new EditText(context);
        titleView.setGravity(Gravity.TOP);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setMaxLines(1);
        addView(titleView);
    }

    /**
     * A missing DATE_TIME falls back to 0, so setTime shows the current time, and a missing
     * RECURRENCE selects index 0. An empty title or description leaves the field's current text in
     * place.
     */
    public<T extends Editor> void bind(T reminderEntity) {
        setTitle(reminderEntity.getString("TITLE"));
        setDescription(reminderEntity.getString("DESCRIPTION"));
        setTime(reminderEntity.getLong("DATE_TIME", 0L));
        setRecurrenceIndex(reminderEntity.getInteger("RECURRENCE", 0));
    }

    public CharSequence getDescription() {
        return descriptionView.getText();
    }

    /**
     * Returns a new calendar set to now in the default time zone and locale, which setTime uses as
     * its starting value.
     */
    public Calendar getInstanceCalendar() {
        return Calendar.getInstance();
    }

    public int getRecurrenceIndex() {
        return repeatView.getSelectedIndex();
    }

    @SuppressWarnings("MagicConstant")
    public long getTime() {
        // Seconds and milliseconds are always 0, so a stored time comes back truncated to the
        // minute.
        return new GregorianCalendar(
                dateTimeView.getYear(), dateTimeView.getMonth(), dateTimeView.getDayOfMonth(),
                dateTimeView.getHourOfDay(), dateTimeView.getMinute(), 0).getTimeInMillis();
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Reads drawablePadding and dividerPadding from XML with the given default style. TypedArray
     * index i matches position i in the attr array, which the switch maps back to the attribute
     * id.
     */
    public void initializeAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;

        int[] attr = {
                android.R.attr.drawablePadding,
                android.R.attr.dividerPadding
        };
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, attr, defStyleAttr, 0);
        if (a == null) return;
        // Both entries are applied even when the attribute is absent. An attribute set without
        // drawablePadding still calls setCompoundDrawablePadding(0), which resets the picker
        // padding to all zeros.
        for (int i = 0; i < attr.length; i++) {
            int res = attr[i];
            switch (res) {
                case android.R.attr.drawablePadding:
                    setCompoundDrawablePadding(a.getDimensionPixelOffset(i, 0));
                    break;

                case android.R.attr.dividerPadding:
                    setDividerPadding(a.getDimensionPixelOffset(i, 0));
                    break;

            }
        }

        // Returns the TypedArray to the system pool, so it must not be read after this.
        a.recycle();
    }

    //————————————————————————————————————————————————————————————————————————
    public void initializeLayout(Context context, AttributeSet attrs) {
        // Child order is title, separator, description, separator, date block (title, picker,
        // separator, repeat), separator.
        setOrientation(LinearLayout.VERTICAL);

        addTitleView(context);
        addSeparator(context);
        addDescriptionView(context);
        addSeparator(context);
        addDateTimeView(context);
        addSeparator(context);

        // Goes through the overridden setMinimumHeight, so the 40dp applies to the picker and
        // repeat rows, not to this container.
        setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 40));
    }

    /**
     * Sets the start padding of the text children to p and clears their right padding. The picker
     * gets left padding 2p and loses its top, right and bottom padding; for example p = 6 gives
     * (12, 0, 0, 0).
     */
    public void setCompoundDrawablePadding(int p) {
        setCompoundDrawablePaddingFor(titleView, p);
        setCompoundDrawablePaddingFor(descriptionView, p);

        setCompoundDrawablePaddingFor(titleTimeView, p);
        dateTimeView.setPadding(p + p, 0, 0, 0);

        repeatView.setCompoundDrawablePadding(p);
    }

    public void setCompoundDrawablePaddingFor(TextView v, int p) {
        v.setCompoundDrawablePadding(p);
        // Keeps the top and bottom padding, overwrites left with p and sets right to 0.
        v.setPadding(p, v.getPaddingTop(), 0, v.getPaddingBottom());
    }

    public void setDescription(CharSequence description) {
        setTextFor(descriptionView, description);
    }

    @Override
    public void setDividerPadding(int p) {
        // Forwarded only to the picker; this container's own divider padding is not set.
        dateTimeView.setDividerPadding(p);
    }

    public void setIconFor(TextView v, int res) {
        // res is a drawable resource id placed at the left; the zeros leave the other sides
        // without a drawable.
        v.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // One params object is shared by four children, so changing it changes all of them;
        // descriptionView is not included and keeps the params it got from addView.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(p);
        titleTimeView.setLayoutParams(p);
        dateTimeView.setLayoutParams(p);
        repeatView.setLayoutParams(p);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        dateTimeView.setMinimumHeight(minHeight);
        repeatView.setMinimumHeight(minHeight);
    }

    public void setRecurrenceIndex(int index) {
        repeatView.setSelectedIndex(index);
    }

    public void setTextFor(TextView v, CharSequence text) {
        // A null or empty value is ignored and the old text stays, so rebinding cannot clear a
        // field.
        if (TextUtils.isEmpty(text)) return;
        v.setText(text);
    }

    public void setTime(long time) {
        Calendar cal = getInstanceCalendar();
        // Zero or negative times keep the calendar at now.
        if (time > 0) {
            cal.setTimeInMillis(time);
        }
        dateTimeView.setCalendar(cal);
    }

    public void setTitle(CharSequence title) {
        setTextFor(titleView, title);
    }

}
