package jaltelix.app.timetable;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;

import jaltelix.app.timetable.view.LessonViewLayout;
import jaltelix.support.nav.AppBaseActivity;

import app.database.entity.LessonEntity;
import app.timetable.ui.TimelineViewCloseListener;

/**
 * Shows one lesson, passed as {@link #EXTRA_LESSON} with its day as TIME.IN.MILLIS, in a dialog
 * over the timetable.
 */
public class TimelineViewActivity extends AppBaseActivity {
    public static final String EXTRA_LESSON = "KEY.EXTRA.LESSON";

    public LessonViewLayout viewLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewLayout = new LessonViewLayout(this);
        viewLayout.bind((LessonEntity) getIntent().getSerializableExtra(EXTRA_LESSON));
        new AlertDialog.Builder(this)
                .setView(viewLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.action_close, new TimelineViewCloseListener(this))
                .show();
    }

    public void closeView() {
        finish();
    }
}
