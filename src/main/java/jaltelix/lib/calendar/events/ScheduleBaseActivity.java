package jaltelix.lib.calendar.events;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.DatePicker;

import jaltelix.lib.calendar.events.adapter.ScheduleAdapter;
import jaltelix.lib.calendar.events.view.ScheduleView;
import jaltelix.support.nav.NavigationBaseActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Base activity wiring a ScheduleView to calendar permission handling. Subclasses override
 * onAllowAccessCalendarPermission and onDenyAccessCalendarPermission.
 */
public abstract class ScheduleBaseActivity extends NavigationBaseActivity
		implements ScheduleAdapter.OnScheduleAdapterItemListener {
	/**
	 * Identifies the calendar request in onRequestPermissionsResult. Results for any other request
	 * code are ignored.
	 */
	public static final int REQUEST_CODE_CALENDAR_PERMISSION = 999;
	public static final int RESULT_CODE = 900;

	/** @see {@link #setScheduleView(ScheduleView)} */
	public ScheduleView scheduleView;

	/**
	 * Check {@link Manifest.permission#READ_CALENDAR} and {@link Manifest.permission#WRITE_CALENDAR}
	 *
	 * @return true if has permission
	 */
	public boolean checkSelfPermissionCalendar() {
		// Same OR-of-results check as in CalendarProviderAccessor: true only when both permissions
		// are granted.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ((this.checkSelfPermission(
			Manifest.permission.READ_CALENDAR) | this.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)) == 0)
			: ((ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CALENDAR) | ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_CALENDAR)) == 0);
	}

	public void executeRequestPermissionCalendar() {
		if (this.checkSelfPermissionCalendar()) {
			this.onAllowAccessCalendarPermission();
		} else {
			this.requestCalendarPermission();
		}
	}

	/** Called when allow Read Calendar and Write Calendar permission. */
	public void onAllowAccessCalendarPermission() {
	}

	/** Called when deny Read Calendar and Write Calendar permission. */
	public void onDenyAccessCalendarPermission() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.scheduleView != null) {
			this.scheduleView.setAdapter(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_CALENDAR_PERMISSION:
				// Re-checks the actual permission state instead of reading grantResults. This also
				// gives the right answer when the request was interrupted and the arrays are
				// empty.
				if (this.checkSelfPermissionCalendar()) {
					this.onAllowAccessCalendarPermission();
				} else {
					this.onDenyAccessCalendarPermission();
				}
				break;
		}
	}

	/** Called when you want request Read Calendar and Write Calendar permission */
	public void requestCalendarPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.requestPermissions(
				new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
				REQUEST_CODE_CALENDAR_PERMISSION);
		} else {
			ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
				REQUEST_CODE_CALENDAR_PERMISSION);
		}
	}

	public void setScheduleView(@IdRes int scheduleViewId) {
		// findViewById may return null, and the overload below then throws when registering the
		// listener.
		this.setScheduleView((ScheduleView) this.findViewById(scheduleViewId));
	}

	/**
	 * SET the {@link ScheduleView} for this Adapter.<br/>
	 * <p>
	 * <i>NOTE: Ensure that your calendar view has id and exists on View Hierarchy</i>
	 * </p>
	 */
	public void setScheduleView(@NonNull ScheduleView scheduleView) {
		this.scheduleView = scheduleView;
		// The activity itself receives item events from the view.
		this.scheduleView.setOnScheduleAdapterItemListener(this);
	}

	public void showDatePickerDialogForGoTo() {
		// Without a view there is nothing to jump to, so no dialog is shown.
		if (this.scheduleView == null)
			return;
		// The picker opens on today's date in the device time zone.
		final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

		DatePickerDialog datePickerDialog =
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// monthOfYear is zero-based like Calendar.MONTH, so 0 is January and it is
					// passed unchanged. The date is taken at local midnight.
					Calendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					scheduleView.setSelectedDate(date.getTimeInMillis());
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	public void startActivityForResult(Intent intent) {
		// Every launch through this overload uses the fixed request code 900.
		super.startActivityForResult(intent, RESULT_CODE);
	}
}
