/*
 * Editable event form whose title, location and description are white, top-aligned EditTexts. Its
 * middle-section hook adds a separator before the location, and the base adds another before the
 * description, giving title, separator, location, separator, description. Icons are scaled to 24dp
 * squares, and empty text passed to the location or description setters is ignored.
 */
package jaltelix.lib.calendar.events.view.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;

/**
 * Event view for editor edit layout
 */
public class EventEdit extends EventBase
{
	public EventEdit(Context context) {
		super(context);
	}

	public EventEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EventEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	public void addSeparatorView(Context context)
	{
		addView(SeparatorView.createHorizontal(context, 4));
	}

	@Override
	public <T extends Editor> void bind(T object)
	{
	}

	@Override
	public void createDescriptionView(Context context, AttributeSet attrs)
	{
		descriptionView = new EditText(context);
		descriptionView.setGravity(Gravity.TOP);
		descriptionView.setBackgroundColor(Color.WHITE);
		if (attrs != null) {
			// The view's own content description becomes the initial description text.
			descriptionView.setText(getContentDescription());
		}

		addView(descriptionView);
	}

	public void createLocationView(Context context)
	{
		locationView = new EditText(context);
		locationView.setGravity(Gravity.TOP);
		locationView.setBackgroundColor(Color.WHITE);
		addView(locationView);
	}

	@Override
	public void createTitleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		titleView = new EditText(context);
		titleView.setGravity(Gravity.TOP);
		titleView.setBackgroundColor(Color.WHITE);
		// Title input is capped at three lines.
		titleView.setMaxLines(3);
		// Of the three fields, only the title gets the XML attributes through the helper, and it
		// is called even when attrs is null.
		ViewHelper.setAttributeSetFor(context, attrs, defStyleAttr, titleView);

		addView(titleView);
	}

	@Override
	public void initializeLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// Fills the base's middle slot, between the title and the base's own separator.
		addSeparatorView(context);
		createLocationView(context);
	}

	/**
	 * @param resId drawable resource id
	 */
	public Drawable resizeIcon(int resId)
	{
		// 24dp in pixels. setCompoundDrawables draws with the bounds as given, so they must be set
		// here.
		final int size = ViewHelper.dipToPixelsAsInt(getContext(), 24);
		final Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	@Override
	public void setCompoundDrawablePadding(int padding)
	{
		setCompoundDrawablePaddingFor(titleView, padding);
		// All three views exist by now, because the base applies attributes after building them.
		setCompoundDrawablePaddingFor(locationView, padding);
		setCompoundDrawablePaddingFor(descriptionView, padding);
	}

	@Override
	public void setIconFor(TextView textView, int resId)
	{
		// A resId of 0 clears the left drawable, as in the base class.
		textView.setCompoundDrawables(resId == 0 ? null : resizeIcon(resId), null, null, null);
	}

	@Override
	public void setLayoutParamsChildLayout(LayoutParams layoutParams)
	{
		locationView.setLayoutParams(layoutParams);
		descriptionView.setLayoutParams(layoutParams);
	}

	@Override
	public void setTextFor(TextView textView, CharSequence content)
	{
		// Null or empty content keeps the current text, so setDescription("") cannot clear a
		// field; setTitle is not routed here.
		if (!TextUtils.isEmpty(content)) {
			super.setTextFor(textView, content);
		}
	}
}
