/*
 * Shows a horizontal row with a label on the left and the chosen option, in blue text, on the
 * right. Tapping the chosen text opens an AlertDialog that lists mLabelList. Picking an item
 * stores its index in mSelectedIndex and shows that label. mValueList is a separate array read by
 * the same index through getSelectedValue. Both lists are loaded from string-array resources, and
 * the labels must be loaded before setSelectedIndex can show any text.
 */
package jaltelix.support.reminder.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jaltelix.lib.view.ViewHelper;

public class ReminderRepeatView extends LinearLayout implements View.OnClickListener {

    //————————————————————————————————————————————————————————————————————————
    public TextView titleView;
    public TextView selectedView;

    /**
     * Values matched to mLabelList by position; nothing checks that the two arrays have the same
     * length.
     */
    public String[] mValueList;
    public String[] mLabelList;

    /**
     * Index into both lists; it starts at 0 and setSelectedIndex does not check its range.
     */
    public int mSelectedIndex = 0;
    //————————————————————————————————————————————————————————————————————————
    public ReminderRepeatView(Context context) {
        super(context);
        initializeLayout(context);
    }
    public ReminderRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }
    public ReminderRepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }
    public ReminderRepeatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context);
    }

    //————————————————————————————————————————————————————————————————————————
    public int getSelectedIndex() {
        return mSelectedIndex;
    }
    public String getSelectedValue() {

        // Returns null when there are no values or the index is at or past the end of the list;
        // otherwise returns the value at the selected position.
        return (mValueList == null || mValueList.length == 0
            || mValueList.length <= mSelectedIndex)  ?
                null : mValueList[mSelectedIndex];
    }

    //————————————————————————————————————————————————————————————————————————
    public void initializeLayout(Context context) {
        setOrientation(HORIZONTAL);

        titleView = new TextView(context);
        // Weight 1 makes the label take the leftover width, which pushes selectedView to the end
        // of the row.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }
        titleView.setMinimumHeight(ViewHelper.dipToPixelsAsInt(context, 30));
        titleView.setTypeface(Typeface.DEFAULT);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        selectedView = new TextView(context);
        selectedView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectedView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            selectedView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }
        selectedView.setTypeface(Typeface.DEFAULT);
        selectedView.setTextColor(Color.parseColor("#03b8e5"));
        selectedView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Only the chosen-value text is clickable, not the whole row.
        selectedView.setOnClickListener(this);

        addView(titleView);
        addView(selectedView);
    }

    @Override
    public void onClick(View v) {
        // Without labels no dialog opens and taps do nothing.
        if (mLabelList == null || mLabelList.length == 0) return;

        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setItems(mLabelList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped item in mLabelList, so labels and
                        // index stay in step.
                        ReminderRepeatView.this.setSelectedIndex(which);
                    }
                })
                .create();
        alertDialog.show();

    }

    public void setCompoundDrawablePadding(int p) {
        // Only the label gets the padding; the chosen-value text keeps its own.
        setCompoundDrawablePaddingFor(titleView, p);
    }

    public void setCompoundDrawablePaddingFor(TextView v, int p) {
        v.setCompoundDrawablePadding(p);
        v.setPadding(p, v.getPaddingTop(), 0, v.getPaddingBottom());
    }

    public void setLabelList(@ArrayRes int stringArrayResource) {
        mLabelList = getResources().getStringArray(stringArrayResource);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Only the label gets the height, which sets the row's height; super is not called.
        titleView.setMinimumHeight(minHeight);
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // Without labels the index is still stored but no text is shown. With labels loaded, the
        // index must lie inside mLabelList or the array access throws.
        if (mLabelList != null && mLabelList.length > 0) {
            selectedView.setText(mLabelList[mSelectedIndex]);
        }
    }

    public void setTitle(int titleResource) {
        // Takes a string resource id; the same text also serves as the dialog title.
        titleView.setText(titleResource);
    }

    public void setValueList(@ArrayRes int stringArrayResource) {
        mValueList = getResources().getStringArray(stringArrayResource);
    }

}
