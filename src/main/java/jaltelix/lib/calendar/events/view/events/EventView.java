/*
 * Builds an event detail card as a stack of text rows: a bold white title on an accent-colored
 * band, then time, location and description rows that start hidden and appear only once given
 * non-empty text. The rows are created by hooks overridden from EventBase (createTitleView,
 * createDescriptionView, initializeLayout), and each hook adds its rows in the order it creates
 * them. The bulk setters for padding, layout params and minimum height apply one value to every
 * body row, so they need those hooks to have run first or they hit a null view.
 */
package jaltelix.lib.calendar.events.view.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.view.ViewHelper;

public class EventView extends EventBase {

    /**
     * Created by initializeLayout and null until then, so setTime, setTimeIcon and the bulk
     * setters must not run before it.
     */
    public TextView timeView;

    /* create views */
    @Override
    public void createTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        // 8dp converted to pixels at the screen's density; it is used for left, top and bottom,
        // while right gets 0 in setPadding below.
        int padding = ViewHelper.dipToPixelsAsInt(context, 8);
        titleView = new TextView(context);
        if (attrs != null) {
            ViewHelper.setAttributeSetFor(context, attrs, 0, titleView);
        }
        ViewUtils.setTextAppearance(titleView, android.R.style.TextAppearance_Large);
        titleView.setPadding(padding, padding, 0, padding);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(EventColor.COLOR_ACCENT);
        addView(titleView);
    }

    /**
     * Shared factory for the body rows: gray, vertically centered and GONE from the start, so an
     * empty row takes no space until setTextFor gives it text.
     */
    public TextView createTextView(Context context) {
        TextView view = new TextView(context);
        ViewUtils.setTextAppearance(view, android.R.style.TextAppearance);
        view.setTypeface(Typeface.DEFAULT);
        view.setTextColor(EventColor.TEXT_GRAY);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setVisibility(GONE);
        return view;
    }

    public EventView(Context context) {
        super(context);
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void createDescriptionView(Context context, AttributeSet attrs) {
        descriptionView = createTextView(context);
        // Seeds the row from this view's own content description only when inflated from XML; a
        // null or empty description leaves the row hidden through setTextFor.
        if (attrs != null) {
            setTextFor(descriptionView, getContentDescription());
        }
        addView(descriptionView);
    }

    /**
     * only support setter
     */
    @Override
    public <T extends Editor> void bind(T editor) {

    }

    /**
     * Formats epoch milliseconds in the context's locale with weekday, date and year; no time flag
     * is passed, so the time of day is left out.
     */
    public String formatDate(long millis) {
        return DateUtils.formatDateTime(getContext(), millis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * UI layout
     */
    @Override
    public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // addView appends, so the time row appears above the location row.
        timeView = createTextView(context);
        locationView = createTextView(context);
        addView(timeView);
        addView(locationView);
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        setCompoundDrawablePaddingFor(timeView, pad);
        setCompoundDrawablePaddingFor(locationView, pad);
        setCompoundDrawablePaddingFor(descriptionView, pad);
    }

    @Override
    public void setDividerPadding(int pad) {
        // Keeps each row's left padding, sets top and bottom to pad and right to 0; titleView is
        // left out, so its 8dp padding stays.
        timeView.setPadding(timeView.getPaddingLeft(), pad, 0, pad);
        locationView.setPadding(locationView.getPaddingLeft(), pad, 0, pad);
        descriptionView.setPadding(descriptionView.getPaddingLeft(), pad, 0, pad);
    }

    @Override
    public void setLayoutParamsChildLayout(LinearLayout.LayoutParams params) {
        // All four rows receive the same params instance, so a later change to its fields moves
        // every row at once.
        titleView.setLayoutParams(params);
        timeView.setLayoutParams(params);
        locationView.setLayoutParams(params);
        descriptionView.setLayoutParams(params);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        timeView.setMinimumHeight(minHeight);
        locationView.setMinimumHeight(minHeight);
        descriptionView.setMinimumHeight(minHeight);
    }

    @Override
    public void setTextFor(TextView view, CharSequence text) {
        // TextUtils.isEmpty is true for both null and zero length, so either hides the row; the
        // earlier text is not cleared, only hidden.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }

    public void setTime(CharSequence time) {
        setTextFor(timeView, time);
    }

    public void setTimeIcon(int resId) {
        setIconFor(timeView, resId);
    }

    public void setTitleBackgroundColor(int color) {
        // Replaces the accent color set when the title was created.
        titleView.setBackgroundColor(color);
    }
}
