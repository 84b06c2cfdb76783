/*
 * Shows one day's events as a panel. bind stores the day's time and adds one EventRow per item,
 * which the subclass fills in fetchData. The day's millis is kept as the tag of the panel and its
 * options button; getTimeInMillis reads it back. The title is formatted from that time and drawn
 * in red on Sundays. Row clicks and long clicks go to optional item listeners. A null or empty
 * list shows the content description instead.
 */
package jaltelix.lib.calendar.events.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.data.ScheduleAdapterDataItem;
import jaltelix.lib.calendar.events.drawable.EventColor;
import jaltelix.lib.calendar.events.util.ScheduleFormatter;
import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.calendar.events.view.events.EventRow;
import jaltelix.lib.util.ObjectConverter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class ScheduleAdapterView
        extends PanelLayout implements
        View.OnClickListener, View.OnLongClickListener {
    public int mDescriptionResId;
    public int mLocationResId;
    /**
     * Colour used for titles on days other than Sunday; setTitleColor keeps it in step.
     */
    public int mTitleColor = EventColor.COLOR_ACCENT;

    public ScheduleAdapterView(Context context) {
        super(context);
    }

    public ScheduleAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScheduleAdapterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(ScheduleAdapterDataItem data) {
        setTimeInMillis(data.getTimeInMillis());
        setAdapter(data.getDataList());
    }

    @Override
    public View createContentView(Context context, AttributeSet attrs) {
        // A vertical LinearLayout replaces the panel's FrameLayout so several rows can stack.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        contentView = linearLayout;
        return linearLayout;
    }

    public EventRow createRowView(Context context) {
        EventRow rowView = new EventRow(context);
        rowView.setLayoutParams(
                new LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        rowView.setOnClickListener(this);
        rowView.setOnLongClickListener(this);
        rowView.setSeparatorVisibility(true);
        // Icon ids are read when each row is created, so changing them affects only rows built
        // later, for example on the next setAdapter.
        rowView.setLocationIcon(mLocationResId);
        rowView.setDescriptionIcon(mDescriptionResId);
        return rowView;
    }

    public abstract <E extends Editor> void fetchData(EventRow rowView, E data);

    public long getTimeInMillis() {
        // Returns 0 when no tag is set or the converter yields null.
        Long time = ObjectConverter.toLong(super.getTag());
        return time == null ? 0 : time;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // With no listener, the long click is reported as not handled.
        return mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(view);
    }

    public <E extends Editor> void setAdapter(List<E> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            // Old rows are not removed here; showContentDescription replaces all of the
            // container's children.
            showContentDescription();
        } else {
            Context context = getContext();
            contentView.removeAllViews();
            EventRow strip = null;
            for (E data : dataList) {
                strip = createRowView(context);
                fetchData(strip, data);
                contentView.addView(strip);
            }
            // The last row hides its separator, so the list does not end with a divider.
            if (strip != null) {
                strip.setSeparatorVisibility(false);
            }
        }
    }

    public void setDescriptionIcon(@DrawableRes int resId) {
        mDescriptionResId = resId;
    }

    public void setLocationIcon(@DrawableRes int resId) {
        mLocationResId = resId;
    }

    public OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(
            OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public OnItemLongClickListener mOnItemLongClickListener;
    public void setOnItemLongClickListener(
            OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }

    public void setTimeInMillis(long timeInMillis) {
        // The millis is stored as a boxed Long tag, which getTimeInMillis reads back.
        setTagWithOptionsMenu(timeInMillis);
        Locale locale;
        // From Android N the configuration holds a locale list; its first entry is the primary
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = getResources().getConfiguration().locale;
        }
        setTitleFormat(timeInMillis, locale);
    }

    @Override
    public void setTitleColor(int color) {
        super.setTitleColor(color);
        mTitleColor = color;
    }

    public void setTitleFormat(long time, Locale locale) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int color = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                ? Color.RED : mTitleColor;
        titleView.setTextColor(color);
        String title = ScheduleFormatter.FORMAT_DATE_LONG;
        // When the locale's language matches ScheduleFormatter.LOCALE_VN, the title uses the
        // FORMAT_DATE_LONG pattern. Any other language goes through ViewUtils.formatScheduleTitle,
        // which replaces that starting value.
        if (!ScheduleFormatter.LOCALE_VN.getLanguage().equals(locale.getLanguage())) {
            title = ViewUtils.formatScheduleTitle(getContext(), time);
        } else {
            title = ScheduleFormatter.formatDate(calendar, title);
        }
        setTitle(title);
    }

    // internal class, interface

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view);
    }

}
