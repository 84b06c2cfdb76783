/*
 * Builds one reminder's display row as a vertical layout: a header with a bold title and an
 * options ImageButton, a separator, then description, time and repeat lines. initializeLayout sets
 * mPadding first, because the header and every secondary line use it for their start and end
 * padding. bind(ReminderEntity) stores the entity as the tag of both the row and the options
 * button, so an OnOptionsMenuClickListener can get the reminder from the clicked view. bind sets
 * the title plain or struck through by the VISIBLE value, shows or hides the description, and
 * colors the header and formats DATE_TIME only when their values are non-zero. Description and
 * repeat lines hide when empty, while the time line always stays visible.
 */
package jaltelix.support.reminder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.Editor;
import jaltelix.lib.LocaleConstants;
import jaltelix.lib.view.SeparatorView;
import jaltelix.lib.view.ViewHelper;
import jaltelix.support.reminder.da.entity.ReminderEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReminderRowAdapter extends LinearLayout implements LocaleConstants {
    /**
     * Called from the options button click; while null, clicks are ignored.
     */
    public OnOptionsMenuClickListener mOnOptionsMenuClickListener;

    //------------------------------------------------------------------------
    public int mPadding;

    public LinearLayout rowHeader;
    public TextView titleView;
    public ImageButton optionsMenu;

    public TextView descriptionView;
    public TextView timeView;
    public TextView repeatView;

    //------------------------------------------------------------------------
    public ReminderRowAdapter(Context context) {
        super(context);
        initializeLayout(context, null, 0);
    }
    public ReminderRowAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context, attrs, 0);
    }
    public ReminderRowAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs, defStyleAttr);
    }
    public ReminderRowAdapter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs, defStyleAttr);
    }

    //------------------------------------------------------------------------
    public void addHeaderLayout(Context context, AttributeSet attr, int defStyle) {
        // Full width with content height; the header is at least 50dp tall and centers its
        // children vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;


        rowHeader = new LinearLayout(context);
        rowHeader.setLayoutParams(layoutParams);
        rowHeader.setOrientation(LinearLayout.HORIZONTAL);
        rowHeader.setGravity(Gravity.CENTER_VERTICAL);
        rowHeader.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 50));

        // Start padding 2 × mPadding and end padding mPadding, the same as the lines made by
        // createTextViewExtend, so header and body text line up.
        rowHeader.setPadding(mPadding * 2, 0, mPadding, 0);

        // The title is added before the button, and its weight of 1 pushes the button to the end.
        createTitleView(context, attr, defStyle);
        createOptionMenuButton(context);

        rowHeader.addView(titleView);
        rowHeader.addView(optionsMenu);

        addView(rowHeader);
    }

    public<T extends Editor> void bind(T editor) {
        // Editors that are not ReminderEntity are ignored and the row stays unchanged.
        if (editor instanceof ReminderEntity) {
            bind((ReminderEntity) editor);
        }
    }

    public void bind(ReminderEntity row) {
        setTag(row);

        // Plain title only when the VISIBLE value equals true; any other value, including a
        // missing one, shows it struck through.
        if (row.equalsValue("VISIBLE", true)) {
            setTitle(row.getString("TITLE"));
        }
        else {
            setTitleStrike(row.getString("TITLE"));
        }

        setDescription(row.getString("DESCRIPTION"));

        int color;
        // A zero color keeps whatever background the header already had, so a reused row keeps the
        // previous color.
        if ((color = row.getInteger("COLOR", 0)) != 0) {
            setHeaderColor(color);
        }
        long time;
        // A time of 0 or less leaves the previous time text in place.
        if ((time = row.getLong("DATE_TIME", 0L)) > 0) {
            setTimeFormat(time);
        }
    }

    //------------------------------------------------------------------------
    public void createDescriptionView(Context context, AttributeSet attrs) {
        descriptionView = createTextViewExtend(context);
        descriptionView.setMaxLines(2);

        // When inflated from XML, the description starts as the content description; otherwise it
        // is hidden until setDescription gets text.
        if (attrs != null)
            descriptionView.setText(getContentDescription());
        else
            descriptionView.setVisibility(GONE);

    }

    public void createRepeatView(Context context) {
        repeatView = createTextViewExtend(context);
        // Stays hidden until setRepeat gets non-empty text; bind never calls setRepeat.
        repeatView.setVisibility(GONE);
        repeatView.setMaxLines(1);

    }

    public void createOptionMenuButton(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        optionsMenu = new ImageButton(context);
        optionsMenu.setLayoutParams(layoutParams);
        optionsMenu.setBackgroundColor(Color.TRANSPARENT);
        // The listener field is read at click time, so it can be set after the row is built.
        optionsMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionsMenuClickListener != null) {
                    mOnOptionsMenuClickListener.onOptionsMenuClick(v);
                }
            }
        });
    }

    public TextView createTextView(Context context) {
        TextView textview = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview.setLayoutParams(layoutParams);

        textview.setCompoundDrawablePadding(ViewHelper.dipToPixelsAsInt(context, 2));
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setTextColor(Color.parseColor("#5b6268"));
        return textview;
    }

    public TextView createTextViewExtend(Context context) {
        TextView view = createTextView(context);
        // Italic sans-serif with END ellipsizing, so text past the line limit ends in an ellipsis.
        view.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Relies on mPadding being set already; otherwise the padding is 0.
        view.setPadding(mPadding * 2, 0, mPadding, 0);

        return view;
    }

    public void createTimeView(Context context) {
        // Unlike description and repeat, its visibility never changes, so an empty time still
        // takes a line.
        timeView = createTextViewExtend(context);
        timeView.setTextColor(Color.GRAY);

    }

    public void createTitleView(Context context, AttributeSet attr, int defStyle) {
        titleView = new TextView(context);
        // Weight 1 lets the title fill the header width left beside the options button.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        // Applies the row's XML attributes and default style to the title through ViewHelper.
        ViewHelper.setAttributeSetFor(context, attr, defStyle, titleView);
    }

    public void initializeLayout(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        // Must come before addHeaderLayout and initializeLayoutChild, which both read mPadding.
        mPadding = ViewHelper.dipToPixelsAsInt(context, 8);
        // create Header Layout

        addHeaderLayout(context, attrs, defStyle);

        // Separates the header from the body lines.
        View line = SeparatorView.createHorizontal(context);

        addView(line);

        initializeLayoutChild(context, attrs);
    }

    public void initializeLayoutChild(Context context, AttributeSet attrs) {
        // create time view
        createTimeView(context);
        createRepeatView(context);
        createDescriptionView(context, attrs);


        // Shown top to bottom as description, time, then repeat.
        addView(descriptionView);
        addView(timeView);
        addView(repeatView);
    }

    public void setDescription(CharSequence description) {
        setTextFor(descriptionView, description);
    }
    public void setHeaderColor(int color) {
        rowHeader.setBackgroundColor(color);
    }

    public void setOptionsMenuIcon(int drawableResource) {
        optionsMenu.setImageResource(drawableResource);
    }
    public void setOptionsMenuOnClickListener(OnOptionsMenuClickListener listener) {
        mOnOptionsMenuClickListener = listener;
    }

    public void setRepeat(CharSequence repeatRule) {
        setTextFor(repeatView, repeatRule);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Copies the tag to the options button so the listener gets the bound entity from
        // v.getTag().
        optionsMenu.setTag(tag);
    }

    public void setTextFor(TextView view, CharSequence description) {
        view.setText(description);
        // Null or empty text hides the view, so it takes no space.
        view.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    public void setTime(CharSequence time) {
        timeView.setText(time);
    }

    public void setTimeFormat(long time) {
        // API 24 and later take the first locale of the list; older versions use the single
        // deprecated locale field.
        setTimeFormat(time,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        getResources().getConfiguration().getLocales().get(0) :
                        getResources().getConfiguration().locale);
    }
    public void setTimeFormat(long time, Locale l) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        // Compares only the language with LOCALE_VN's. On a match, a fixed pattern prints full
        // weekday, day/month/year and 24-hour time; otherwise DateUtils formats an abbreviated
        // weekday, date, year and time for the context's locale.
        CharSequence s = LOCALE_VN.getLanguage().equals(l.getLanguage()) ?
                new SimpleDateFormat("EEEE, dd/MM/yyyy, HH:mm", l).format(c.getTime()) :
                DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY);
        setTime(s);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
    public void setTitleIcon(@DrawableRes int icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }
    public void setTitleStrike(CharSequence title) {
        // escape the title so its own characters are not read as markup
        titleView.setText(Html.fromHtml("<strike>"+ TextUtils.htmlEncode(String.valueOf(title)) +"</strike>"));

    }



    /**
     * Receives the options button itself, whose tag is the ReminderEntity last bound to the row.
     */
    public interface OnOptionsMenuClickListener {
        void onOptionsMenuClick(View v);
    }

}
