/*
 * Lays out one calendar entry as a horizontal row: a square color swatch, a title with a
 * description under it, and an on/off switch. The Checkable state, the checked listener, toggle
 * and the tag all pass straight to the switch, so code holding either this row or the switch sees
 * the same state and tag. Each constructor runs initializeLayout once after the LinearLayout
 * constructor, so the public child fields are set before any other method can run.
 */
package jaltelix.lib.calendar.events.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.view.ViewHelper;

public class CalendarSwitchCompound extends LinearLayout implements Checkable {
    public TextView colorView;
    public Switch switchView;
    public TextView titleView;
    public TextView descriptionView;

    public CalendarSwitchCompound(Context context) {
        super(context, null, 0);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        setOrientation(HORIZONTAL);
        // 24dp in pixels; the swatch has no text, so these minimums are what give it a visible
        // square.
        int size = ViewHelper.dipToPixelsAsInt(context, 24);

        colorView = new TextView(context);
        colorView.setMinimumHeight(size);
        colorView.setMinimumWidth(size);

        titleView = new TextView(context);
        ViewUtils.setTextAppearance(titleView, android.R.style.TextAppearance_Medium);
        titleView.setTextColor(Color.BLACK);

        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.DKGRAY);

        LinearLayout titleLayout = new LinearLayout(context);
        // Weight 1 lets the title column take whatever width the swatch and switch leave, which
        // pushes the switch to the right edge.
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        titleLayout.setOrientation(VERTICAL);
        titleLayout.addView(titleView);
        titleLayout.addView(descriptionView);

        switchView = new Switch(context);
        switchView.setGravity(Gravity.CENTER);

        addView(colorView);
        addView(titleLayout);
        addView(switchView);
    }

    public CalendarSwitchCompound(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context);
    }

    public CalendarSwitchCompound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarSwitchCompound(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context);
    }

    @Override
    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setColor(int color) {
        colorView.setBackgroundColor(color);
    }

    public void setDescription(CharSequence title) {
        descriptionView.setText(title);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Children keep default params until this runs. Then all four get one shared wrap-content
        // params object, centered vertically with 8dp margins on each side, so changing its fields
        // later moves them together. The inner title column keeps its own weighted params.
        super.setLayoutParams(params);
        int padding = ViewHelper.dipToPixelsAsInt(getContext(), 8);

        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorParams.gravity = Gravity.CENTER_VERTICAL;
        colorParams.setMargins(padding, 0, padding, 0);
        colorView.setLayoutParams(colorParams);
        titleView.setLayoutParams(colorParams);
        descriptionView.setLayoutParams(colorParams);
        switchView.setLayoutParams(colorParams);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setTag(Object obj) {
        // Copying the tag onto the switch lets an OnCheckedChangeListener find this row's object
        // through buttonView.getTag().
        super.setTag(obj);
        switchView.setTag(obj);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void toggle() {
        switchView.toggle();
    }
}
