package jaltelix.lib.calendar.events.adapter;

import android.content.Context;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import jaltelix.lib.AsyncWorker;
import jaltelix.lib.Editor;
import jaltelix.lib.calendar.events.CalendarProviderAccessor;
import jaltelix.lib.calendar.events.view.ui.CalendarSwitchCompound;
import jaltelix.lib.util.ObjectConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * One switch row per calendar; turning a switch shows or hides that calendar.
 */
public class CalendarProviderAdapter extends RecyclerView.Adapter<CalendarProviderAdapter.SwitchViewHolder>
        implements CompoundButton.OnCheckedChangeListener {
    public final Context mContext;
    public List<Editor> mCalendars = new ArrayList<>();

    public CalendarProviderAdapter(Context context) {
        mContext = context;
    }

    /** Reads the calendars off the main thread; without calendar access the list stays empty. */
    public void load() {
        new AsyncWorker<List<Editor>>() {
            @Override
            public List<Editor> doWorkInBackground(Editor mSettings, Object... params) {
                return CalendarProviderAccessor.getCalendarList(mContext);
            }

            @Override
            public void postExecute(List<Editor> result) {
                if (result != null) {
                    mCalendars = result;
                    notifyDataSetChanged();
                }
            }
        }.runAsync();
    }

    @Override
    public int getItemCount() {
        return mCalendars.size();
    }

    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CalendarSwitchCompound view = new CalendarSwitchCompound(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchViewHolder holder, int position) {
        Editor calendar = mCalendars.get(position);
        CalendarSwitchCompound view = holder.switchCompound;
        // The listener is detached while the row is filled, so binding changes no calendar.
        view.setOnCheckedChangeListener(null);
        view.setTag(calendar);
        view.setColor(calendar.getInteger(CalendarContract.Calendars.CALENDAR_COLOR, 0));
        view.setTitle(calendar.getString(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
        view.setDescription(calendar.getString(CalendarContract.Calendars.ACCOUNT_NAME));
        view.setChecked(calendar.getBoolean(CalendarContract.Calendars.VISIBLE, false));
        view.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Editor calendar = (Editor) buttonView.getTag();
        calendar.put(CalendarContract.Calendars.VISIBLE, isChecked);
        CalendarProviderAccessor.changeVisibleCalendar(mContext,
                ObjectConverter.toLong(calendar.get(CalendarContract.Calendars._ID)), isChecked);
    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        public final CalendarSwitchCompound switchCompound;

        SwitchViewHolder(CalendarSwitchCompound view) {
            super(view);
            switchCompound = view;
        }
    }
}
