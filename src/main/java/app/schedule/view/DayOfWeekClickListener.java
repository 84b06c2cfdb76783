/*
 * Click handler on the weekday selector. It reads the currently checked days from the owning view
 * and rebuilds that view's summary text from them.
 */
package app.schedule.view;

import android.view.View;

import java.util.Set;

public class DayOfWeekClickListener implements View.OnClickListener {

    public final RepeatWeeklyInfoView selector;

    public DayOfWeekClickListener(RepeatWeeklyInfoView selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        Set<Integer> dayOfWeek = this.selector.getDayOfWeekChecked();
        this.selector.updateInfoText(dayOfWeek);
    }
}
