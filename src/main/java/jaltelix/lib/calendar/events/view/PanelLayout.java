/*
 * Builds a titled panel as a vertical LinearLayout. It holds a header row (a bold title that takes
 * the spare width, plus a transparent options button), a horizontal separator and a content
 * container. setContentView replaces everything in the container with one view.
 * showContentDescription swaps in a text view that mirrors the panel's content description. All
 * construction goes through initializeLayout, and subclasses change the container by overriding
 * createContentView. Options-button clicks go to an optional listener.
 */
package jaltelix.lib.calendar.events.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;

public class PanelLayout extends LinearLayout {
    public TextView titleView;
    public ImageButton optionsMenu;
    public ViewGroup contentView;
    public TextView contentDescriptionView;

    public OnOptionsMenuClickListener mOnOptionsMenuClickListener;

    public PanelLayout(Context context) {
        super(context, null, 0);
        initializeLayout(context, null, 0);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context, attrs, 0);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs, defStyleAttr);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes reaches only the superclass; initializeLayout receives defStyleAttr.
        initializeLayout(context, attrs, defStyleAttr);
    }

    // public API

    @Override
    public void setContentDescription(CharSequence description) {
        // The View constructor can call this before the text view exists, hence the null check.
        // createContentDescriptionView later copies the stored description in.
        super.setContentDescription(description);
        if (contentDescriptionView != null) {
            contentDescriptionView.setText(description);
        }
    }

    public View setContentView(int layoutId) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        return setContentView(view);
    }

    public View setContentView(View view) {
        // If contentView is still null, the view is returned without being attached.
        if (contentView != null) {
            contentView.removeAllViews();
            contentView.addView(view);
        }
        return view;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The content container follows the panel's width and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                params.width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (contentView != null) {
            contentView.setLayoutParams(layoutParams);
        }
    }

    public void setOptionsMenuIcon(int resId) {
        optionsMenu.setImageResource(resId);
        // Tints the icon a fixed mid grey, rgb(133, 133, 133), whatever its own colours are.
        optionsMenu.setColorFilter(Color.rgb(133, 133, 133));
    }

    public void setOptionsMenuOnClickListener(OnOptionsMenuClickListener l) {
        mOnOptionsMenuClickListener = l;
    }

    public void setOptionsMenuVisibility(int visibility) {
        optionsMenu.setVisibility(visibility);
    }

    /**
     * The same tag goes on the panel and on the options button, so a click listener that receives
     * the button can read it. ScheduleAdapterView stores the day's millis this way.
     */
    public void setTagWithOptionsMenu(Object tag) {
        super.setTag(tag);
        optionsMenu.setTag(tag);
    }

    public void setTitle(int titleId) {
        this.titleView.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void showContentDescription() {
        if (contentDescriptionView != null) {
            setContentView(contentDescriptionView);
        }
    }

    // internal API

    public void addHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context,50));
        int sPadding = ViewHelper.dipToPixelsAsInt(context, 8);
        // The left padding is twice the right, giving 16dp at the start and 8dp at the end.
        headerLayout.setPadding(sPadding + sPadding, 0, sPadding, 0);

        // These calls assign titleView and optionsMenu, which must exist before they are added
        // below.
        createTitleView(context, attrs, defStyle);
        createOptionMenuButton(context);

        headerLayout.addView(titleView);
        headerLayout.addView(optionsMenu);

        addView(headerLayout);
    }

    public View createContentView(Context context, AttributeSet attrs) {
        contentView = new FrameLayout(context);
        return contentView;
    }

    public void createContentDescriptionView(Context context, AttributeSet attrs) {
        int padding = ViewHelper.dipToPixelsAsInt(context, 16);
        contentDescriptionView = new TextView(context);
        ViewUtils.setTextAppearance(contentDescriptionView, android.R.style.TextAppearance_Small);
        contentDescriptionView.setPadding(padding, padding, padding, padding);
        contentDescriptionView.setTypeface(Typeface.DEFAULT);
        contentDescriptionView.setGravity(Gravity.END);
        contentDescriptionView.setTextColor(Color.DKGRAY);
        if (attrs != null) {
            // For a panel inflated from XML, the description already stored from attrs is copied
            // in and shown as the first content. Panels built in code start with an empty
            // container.
            setContentDescription(getContentDescription());
            showContentDescription();
        }
    }

    public void createOptionMenuButton(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        optionsMenu = new ImageButton(context);
        optionsMenu.setLayoutParams(layoutParams);
        optionsMenu.setBackgroundColor(Color.TRANSPARENT);
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can be set or replaced at any time; with none set, clicks do
                // nothing.
                if (mOnOptionsMenuClickListener != null)
                    mOnOptionsMenuClickListener.onOptionsMenuClick(v);
            }
        });
    }

    public void createTitleView(Context context, AttributeSet attrs, int defStyle) {
        titleView = new TextView(context);
        // Weight 1 makes the title take the row's spare width, which pushes the options button to
        // the end.
        titleView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ViewUtils.setTextAppearance(titleView, android.R.style.TextAppearance_Medium);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        ViewHelper.setAttributeSetFor(context, attrs, defStyle, titleView);
    }

    /**
     * The description view is created last, because showing it needs contentView to exist.
     */
    public void initializeLayout(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        addHeaderLayout(context, attrs, defStyle);
        addView(SeparatorView.createHorizontal(context));
        addView(createContentView(context, attrs));
        createContentDescriptionView(context, attrs);
    }

    // internal class, interface

    public interface OnOptionsMenuClickListener {
        void onOptionsMenuClick(View view);
    }
}
