/*
 * Shows a day picker and a time picker in a dialog-styled activity and returns the chosen moment
 * to the caller as a Calendar. The day picker starts from the notificationDate extra, given in
 * epoch milliseconds. The time picker's hour and minute come from parsing a fixed string. Save
 * puts the Calendar in the result intent with RESULT_OK and closes. Cancel and back close with a
 * slide-down animation.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;

public class AlarmSettingsDialog extends Activity implements View.OnClickListener{
	public SharedPreferences preferences;
	private String color = "";
	private Context context = AlarmSettingsDialog.this;
	private ViewGroup rootView;
	
	private View saveButton;
	private View cancelButton;
	
	private TimePicker timePicker;
	private DatePicker dayPicker;
	/**
	 * Epoch milliseconds from the launching intent; when the extra is absent it is 0, the Unix
	 * epoch, and the day picker opens on that day in local time.
	 */
	private Long notificationDate;
	private Date date;
	private Calendar calendar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_settings);
		// Slides up from the bottom on entry; closeDialog plays the matching slide-down on exit.
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Get Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		color = ConfigUtils.getConfig(context).primaryColor;


        notificationDate = getIntent().getLongExtra("notificationDate", 0);

        date = new Date(notificationDate);
        calendar = Calendar.getInstance();
        calendar.setTime(date);


		rootView = (ViewGroup) findViewById(R.id.rootNode);
		dayPicker = (DatePicker) findViewById(R.id.dayAlarm);
		timePicker = (TimePicker) findViewById(R.id.timeAlarm);
		saveButton = findViewById(R.id.btnSave);
		cancelButton = findViewById(R.id.btnCancel);

		// Rounded-corner backgrounds and 11dp vertical padding apply only above API 10; older
		// versions keep the layout's own button styling.
		if(Build.VERSION.SDK_INT>10){

			int dp11 = AppUtils.dpToPx(this, 11);

			saveButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
			saveButton.setPadding(0, dp11, 0, dp11);
			cancelButton.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
			cancelButton.setPadding(0, dp11, 0, dp11);
		}

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);


		// DatePicker months are zero-based like Calendar months, so the month passes through
		// unchanged.
		dayPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The same calendar is reused and its date overwritten; only HOUR_OF_DAY and MINUTE are
        // read from it. On ParseException the stack trace is printed and the time picker keeps its
        // default time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:ss");
            date = sdf.parse("00:00");
            calendar.setTime(date);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }



		// Applied last, after every view is looked up, to the whole rootNode tree.
		FontApplier.applyFont(context, rootView, FontType.ANOMOLY_REGULAR);

	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the two stored buttons; any other view does
		// nothing.
		if (v == cancelButton) {
			closeDialog();
		} else if (v==saveButton){

            // Starts from the current time, so seconds and milliseconds of "now" stay in the
            // result and only year through minute are replaced. For example, picking 14:30 when
            // the clock shows 42 seconds gives 14:30:42.
            Calendar calendar2 = Calendar.getInstance();
            int year = dayPicker.getYear();
            int month = dayPicker.getMonth();
            int day = dayPicker.getDayOfMonth();
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            calendar2.set(year, month, day, hour, minute );


            Intent result = new Intent();
            // Calendar is Serializable, so it travels as a serializable extra; the caller reads it
            // back under the same key.
            result.putExtra("com.bridario.puublix.extra2.calendar_date", calendar2);

            // Cancel and back finish without setting a result.
            setResult(RESULT_OK, result);

            closeDialog();

        }

	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	/**
	 * overridePendingTransition has to follow finish directly to replace the default exit
	 * animation with the slide-down.
	 */
	private void closeDialog(){
		finish();
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);

	}





}
