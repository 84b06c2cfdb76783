/*
 * Abstract vertical LinearLayout that shows an event's title, location and description in text
 * views created by subclasses. Each constructor runs the four-argument initializeLayout, which
 * asks the subclass in turn for the title, its own middle section, a separator and the
 * description. It then applies drawablePadding and dividerPadding from the XML attributes through
 * the subclass's setters. Location and description setters skip views that a subclass left null,
 * while the title methods expect titleView to exist. setLayoutParams passes the given width, with
 * wrapped height, down to the title and, through the subclass, to its other children.
 */
package jaltelix.lib.calendar.events.view.events;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;

/**
 * Event base view class for represent calendar event item data
 */
public abstract class EventBase extends LinearLayout
{
	public TextView	titleView;
	public TextView	locationView;
	public TextView	descriptionView;


	public EventBase(Context context) {
		super(context, null, 0);

		// This runs during construction, before subclass field initializers, so a subclass field
		// with an initializer would overwrite a view created here.
		initializeLayout(context, null, 0, 0);
		// Only this constructor sets a white background.
		setBackgroundColor(Color.WHITE);
	}

	public EventBase(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initializeLayout(context, attrs, 0, 0);
	}

	public EventBase(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initializeLayout(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EventBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initializeLayout(context, attrs, defStyleAttr, defStyleRes);
	}


	/** Callback for other separator types */
	public void addSeparatorView(Context context)
	{}

	public abstract <T extends Editor> void bind(T object);

	public abstract void createDescriptionView(Context context, AttributeSet attrs);

	public abstract void createTitleView(Context context, AttributeSet attrs, int defStyleAttr);

	public CharSequence getDescription()
	{
		return descriptionView == null ? null : descriptionView.getText();
	}

	public CharSequence getLocation()
	{
		return locationView == null ? null : locationView.getText();
	}

	public CharSequence getTitle()
	{
		return titleView.getText();
	}

	public void initializeAttributeSet(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// Without attrs, neither setter below is called.
		if (attrs != null) {
			final int[] attributeSet = new int[] {
					android.R.attr.drawablePadding,
					android.R.attr.dividerPadding
			};

			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, attributeSet, defStyleAttr, 0);
			if (a != null) {
				// Index i matches the order of attributeSet. An absent attribute reads as 0, so
				// both setters are always called when attrs is present, with 0 for a missing
				// value.
				for (int i=0; i<attributeSet.length; i++) {
					switch (attributeSet[i])
					{
						case android.R.attr.drawablePadding:
							setCompoundDrawablePadding(a.getDimensionPixelOffset(i, 0));
							break;
						case android.R.attr.dividerPadding:
							setDividerPadding(a.getDimensionPixelOffset(i, 0));
							break;
					}
				}
				// The TypedArray goes back to the pool here and must not be read afterwards.
				a.recycle();
			}
		}
	}

	public abstract void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr);

	/**
	 * Normal layout with stack:
	 * - title
	 * - subclass layout (e.g. location)
	 * - separator
	 * - description
	 */
	@SuppressLint("NewApi")
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		setOrientation(VERTICAL);
		createTitleView(context, attrs, defStyleAttr);
		initializeLayout(context, attrs, defStyleAttr);
		addSeparatorView(context);
		createDescriptionView(context, attrs);
		// Attributes are applied last because their setters work on the child views created above.
		initializeAttributeSet(context, attrs, defStyleAttr);
	}

	public abstract void setCompoundDrawablePadding(int padding);

	public void setCompoundDrawablePaddingFor(TextView textView, int padding)
	{
		textView.setCompoundDrawablePadding(padding);
		// Left padding equals the drawable padding and right padding becomes 0, while top and
		// bottom are kept. For example, 8 gives (8, top, 0, bottom).
		textView.setPadding(padding, textView.getPaddingTop(), 0, textView.getPaddingBottom());
	}

	public void setDescription(CharSequence description)
	{
		if (descriptionView != null) {
			setTextFor(descriptionView, description);
		}
	}

	public void setDescriptionIcon(@DrawableRes int resId)
	{
		if (descriptionView != null) {
			setIconFor(descriptionView, resId);
		}
	}

	public void setIconFor(TextView textView, int resId)
	{
		// Puts the icon in the left slot at its intrinsic size and clears the other slots. A resId
		// of 0 leaves no left icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * Common layout params for simple enclose to expand view in autosize
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);

		// A single params instance is shared by the title and the subclass children. Width is
		// copied (MATCH_PARENT stays MATCH_PARENT) and height is always WRAP_CONTENT.
		final LayoutParams layoutParams = new LayoutParams(params.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(layoutParams);
		setLayoutParamsChildLayout(layoutParams);
	}

	public abstract void setLayoutParamsChildLayout(LayoutParams layoutParams);

	public void setLocation(CharSequence content)
	{
		if (locationView != null) {
			setTextFor(locationView, content);
		}
	}

	public void setLocationIcon(@DrawableRes int resId)
	{
		if (locationView != null) {
			setIconFor(locationView, resId);
		}
	}

	public void setTextFor(TextView textView, CharSequence content)
	{
		// setLocation and setDescription go through here so subclasses can filter text, while
		// setTitle writes titleView directly.
		textView.setText(content);
	}

	public void setTitle(@StringRes int resId)
	{
		titleView.setText(resId);
	}

	public void setTitle(CharSequence content)
	{
		titleView.setText(content);
	}

	public void setTitleColor(int color)
	{
		titleView.setTextColor(color);
	}
}
