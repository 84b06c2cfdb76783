/*
 * Lists every stored reminder in a RecyclerView. load() starts the loader, whose
 * doWorkInBackground reads all rows and whose postExecute stores them in mElements and redraws the
 * list. Until that happens the list is empty. Subclasses supply an optional wrapper view per row
 * and bind extra data after the row binds itself. Options-menu clicks from every row go to one
 * delegate listener.
 */
package jaltelix.support.reminder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import jaltelix.lib.AsyncWorker;
import jaltelix.lib.Editor;
import jaltelix.support.reminder.da.ReminderAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;
import jaltelix.support.reminder.view.ReminderRowAdapter;

import java.util.List;

public abstract class ReminderBaseAdapter extends RecyclerView.Adapter<ReminderBaseAdapter.RowViewHolder> {

    public final Context mContext;
    public ReminderRowAdapter.OnOptionsMenuClickListener mDelegateListener;
    public List<ReminderEntity> mElements = null;
    public ReminderLoader loader;

    public ReminderBaseAdapter(Context context) {
        mContext = context;
        loader = new ReminderLoader();
    }

    /**
     * RecyclerView asks only for positions below getItemCount, which is 0 while mElements is null,
     * so the null branch is not reached during binding.
     */
    private ReminderEntity getItem(int position) {
        return (mElements == null ? null : mElements.get(position));
    }

    @Override
    public int getItemCount() {
        return mElements == null ? 0 : mElements.size();
    }

    public void load(){
        loader.runAsync();
    }

    public abstract void onBindAdapterView(ReminderRowAdapter adapterView, ReminderEntity item);

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        ReminderEntity item = getItem(position);
        holder.bind(item);
        onBindAdapterView(holder.adapterView, item);
    }

    public void onCreateReminderRowAdapter(ReminderRowAdapter adapterView) {
        // The delegate is read when the click happens, not when the row is created, so a listener
        // set after rows exist still receives clicks. A null delegate makes the click do nothing.
        adapterView.setOptionsMenuOnClickListener(new ReminderRowAdapter.OnOptionsMenuClickListener() {
            @Override
            public void onOptionsMenuClick(View view) {
                if (mDelegateListener != null) {
                    mDelegateListener.onOptionsMenuClick(view);
                }
            }
        });
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own row view, which stays referenced as adapterView for binding.
        ReminderRowAdapter adapterView = new ReminderRowAdapter(mContext);
        onCreateReminderRowAdapter(adapterView);
        // When the wrapper is null the row view is its own item view.
        View viewWrapper = onCreateViewWrapper(parent);
        if (viewWrapper != null) {
            return new RowViewHolder(viewWrapper, adapterView);
        }
        return new RowViewHolder(adapterView, adapterView);
    }

    public abstract View onCreateViewWrapper(@NonNull ViewGroup parent);

    public void setOnItemOptionsMenuClickListener(ReminderRowAdapter.OnOptionsMenuClickListener listener) {
        mDelegateListener = listener;
    }

    class ReminderLoader extends AsyncWorker<List<ReminderEntity>>{

        @Override
        public List<ReminderEntity> doWorkInBackground(Editor editor, Object... params) {
            ReminderAccessor accessor = new ReminderAccessor(mContext);
            return accessor.selectAll();
        }

        @Override
        public void postExecute(List<ReminderEntity> result) {
            // The result replaces the whole list, so every row is redrawn rather than only the
            // changed ones.
            mElements = result;
            notifyDataSetChanged();
        }
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        public final ReminderRowAdapter adapterView;

        /**
         * Pass the same view twice when there is no wrapper, since that equality is what skips the
         * addView step.
         */
        public RowViewHolder(@NonNull View itemView, ReminderRowAdapter adapterView) {
            super(itemView);
            this.adapterView = adapterView;
            // A wrapper item view must be a ViewGroup. The row is added into it as a child, unless
            // the row is the item view itself.
            if (itemView != adapterView) {
                ViewGroup containerLayout = (ViewGroup) itemView;
                containerLayout.addView(this.adapterView);
            }
        }

        /**
         * The row binds itself first, and onBindViewHolder then gives the subclass its hook.
         */
        public void bind(ReminderEntity item) {
            if (adapterView != null) adapterView.bind(item);
        }
    }
}
