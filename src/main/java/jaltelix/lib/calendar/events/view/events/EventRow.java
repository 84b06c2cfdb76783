/*
 * Row for the schedule list: a horizontal layout with a left column holding a bold gray time and a
 * right column with the title, italic gray location and description, and a separator that starts
 * hidden. The four-argument initializeLayout is replaced: it sets horizontal orientation, builds
 * both columns through the three-argument form and then applies attributes, so the base's stacking
 * order does not apply. dividerPadding becomes top padding on the location and description. bind
 * only stores the object as the view's tag, and callers fill the text through the setters.
 */
package jaltelix.lib.calendar.events.view.events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;

/**
 * Event view for schedule normal row item layout
 */
public class EventRow extends EventBase
{
	public TextView	timeView;
	public View		separatorView;


	public EventRow(Context context) {
		super(context);
	}

	public EventRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventRow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EventRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public void addChildViewPanelLeft(Context context, AttributeSet attrs, LinearLayout parent)
	{
		// The attrs argument is not used when creating the time view.
		createTimeView(context, attrs);
		parent.addView(timeView);
	}

	public void addChildViewPanelRight(Context context, AttributeSet attrs, LinearLayout parent)
	{
		createLocationView(context);
		createDescriptionView(context, attrs);
		// The separator stays GONE until setSeparatorVisibility(true). The right column's order is
		// title, location, description, separator.
		separatorView = SeparatorView.createHorizontal(context);
		separatorView.setVisibility(View.GONE);

		parent.addView(titleView);
		parent.addView(locationView);
		parent.addView(descriptionView);
		parent.addView(separatorView);
	}

	@Override
	public <T extends Editor> void bind(T object)
	{
		setTag(object);
	}

	public TextView createTextView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 2dp of space between an icon and its text.
		textView.setCompoundDrawablePadding(ViewHelper.dipToPixelsAsInt(context, 2));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		ViewUtils.setTextAppearance(textView, android.R.style.TextAppearance_Small);
		textView.setTextColor(EventColor.TEXT_GRAY);
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
		// Text longer than the max lines set by the callers ends with an ellipsis.
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}

	public void createTimeView(Context context, AttributeSet attrs)
	{
		timeView = new TextView(context);
		timeView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ViewUtils.setTextAppearance(timeView, android.R.style.TextAppearance_Medium);
		timeView.setGravity(Gravity.CENTER_HORIZONTAL);
		timeView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		timeView.setTextColor(Color.GRAY);
	}

	@Override
	public void createTitleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		titleView = new TextView(context);
		// Weight 1 here, but calling setLayoutParams on the row replaces this with the base's
		// width-by-wrap params, which carry no weight.
		titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		ViewUtils.setTextAppearance(titleView, android.R.style.TextAppearance_Medium);
		titleView.setTypeface(Typeface.SANS_SERIF);
		titleView.setTextColor(Color.BLACK);

		if (attrs != null) {
			// The helper is called only when attrs exist, and with default style 0 instead of
			// defStyleAttr.
			ViewHelper.setAttributeSetFor(context, attrs, 0, titleView);
		}
	}

	@Override
	public void createDescriptionView(Context context, AttributeSet attrs)
	{
		descriptionView = createTextView(context);
		descriptionView.setMaxLines(2);
		if (attrs != null) {
			// This goes through the base setTextFor, which has no empty check, so a null content
			// description is set as is.
			setDescription(getContentDescription());
		}
	}

	public void createLocationView(Context context)
	{
		locationView = createTextView(context);
		locationView.setMaxLines(1);
	}

	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// The title is created before the columns because the right column adds it.
		createTitleView(context, attrs, defStyleAttr);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(VERTICAL);
		leftLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The left column is at least 90dp wide, with a 16dp inset on its left.
		leftLayout.setMinimumWidth(ViewHelper.dipToPixelsAsInt(context, 90));
		leftLayout.setPadding(ViewHelper.dipToPixelsAsInt(context, 16), 0, 0, 0);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addChildViewPanelLeft(context, attrs, leftLayout);
		addChildViewPanelRight(context, attrs, layout);

		addView(leftLayout);
		addView(layout);
	}

	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		setOrientation(HORIZONTAL);
		initializeLayout(context, attrs, defStyleAttr);
		// Attributes come last because setDividerPadding works on the location and description
		// views.
		initializeAttributeSet(context, attrs, defStyleAttr);
	}

	@Override
	public void setCompoundDrawablePadding(int padding)
	{
		// not used by the row layout
	}

	@Override
	public void setDividerPadding(int dividerPadding)
	{
		// The value becomes top padding only, with the other sides zeroed; for example, 6 gives
		// (0, 6, 0, 0). It is not passed to LinearLayout.
		locationView.setPadding(0, dividerPadding, 0, 0);
		descriptionView.setPadding(0, dividerPadding, 0, 0);
	}

	@Override
	public void setIconFor(TextView textView, int resId)
	{
		// A resId of 0 or below leaves the current icon in place. Otherwise the icon is scaled to
		// a 16dp square.
		if (resId > 0) {
			final int size = ViewHelper.dipToPixelsAsInt(getContext(), 16);
			Drawable drawable = getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			textView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public void setLayoutParamsChildLayout(LayoutParams layoutParams)
	{
		// row children keep their own layout params
	}

	public void setSeparatorVisibility(boolean visible)
	{
		separatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTime(CharSequence time)
	{
		timeView.setText(time);
	}
}
