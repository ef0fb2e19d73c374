/*
 * Shows a tablet dialog where the user picks a date and time for an alarm, then hands the choice
 * back to the calling activity. onCreate reads the starting timestamp from the intent, fills the
 * date picker from it and sets the time picker to midnight. When save is pressed, onClick builds a
 * Calendar from both pickers and returns it as the result. Cancel, the back key and save all leave
 * through closeDialog, so every exit plays the same slide-down animation.
 */
package net.bridario.core.v2.tablet;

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

/**
 * Muestra un cuadritro de diálogo para que el usuario escoja una fecha para que se active una alarma
 * a la hora configurada [Versión para tablets].
 *
 *
 */
public class AlarmSettingsTabletDialogActivity extends Activity implements View.OnClickListener{

    private ViewGroup rootView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private View saveButton, cancelButton;
    public SharedPreferences preferences;
    private String themeColor   =   "";
    private Context context     =   this;
    private Calendar calendar;

    /**
     * Holds the timestamp from the intent at first, then is reused for the parsed midnight time,
     * so after onCreate it no longer matches notificationDate.
     */
    private Date alarmDate;
    private Long notificationDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_settings_tablet_dialog);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        themeColor  =  ConfigUtils.getConfig(context).primaryColor;

        // A missing extra gives 0, so the date picker opens on the epoch date.
        notificationDate    =   getIntent().getLongExtra("notificationDate", 0);
        alarmDate           =   new Date(notificationDate);

        calendar            =   Calendar.getInstance();
        calendar.setTime( alarmDate );

        rootView                =   (ViewGroup) findViewById( R.id.rootNode );
        datePicker              =   (DatePicker) findViewById( R.id.dayAlarm );
        timePicker              =   (TimePicker) findViewById( R.id.timeAlarm );

        saveButton              =   findViewById( R.id.btnSave );
        cancelButton            =   findViewById( R.id.btnCancel );

        // Only on API 11 and later do the buttons get rounded-corner backgrounds, with 11 dp
        // converted to pixels as top and bottom padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            int dialogContentPaddingTop = AppUtils.dpToPx(this, 11);
            saveButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
            saveButton.setPadding(0, dialogContentPaddingTop, 0, dialogContentPaddingTop);
            cancelButton.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
            cancelButton.setPadding(0, dialogContentPaddingTop, 0, dialogContentPaddingTop);
        }

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // This must run before the block below, which overwrites calendar with the parsed midnight
        // time. If it ran later, the picker would show the parsed date instead of the alarm's day.
        datePicker.updateDate( calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) );

        // Al principio muestro un 00:00...
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            alarmDate = simpleDateFormat.parse( "00:00" );
            calendar.setTime( alarmDate );
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute( calendar.get(Calendar.MINUTE) );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        FontApplier.applyFont(context, rootView, FontType.ANOMOLY_REGULAR);


    }

    @Override
    public void onClick(View v) {
        if( v == cancelButton ){
            closeDialog();
        }

        else if( v == saveButton ){
            // Starts from the current moment, so the seconds and milliseconds of the returned time
            // come from when save is pressed; only year, month, day, hour and minute come from the
            // pickers. Months are 0-based in both DatePicker and Calendar, so no shift is needed.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute() );

            Intent returnIntent     =   new Intent();
            // Calendar is Serializable, so it travels as a serializable extra under this key.
            returnIntent.putExtra("com.bridario.puublix.extra2.calendar_date", myCalendar);
            setResult(RESULT_OK, returnIntent);

            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes without calling setResult, so the caller gets RESULT_CANCELED, the same as
        // with cancel.
        closeDialog();
    }

    private void closeDialog(){
        // overridePendingTransition must follow finish to replace the default exit animation; an
        // enter value of 0 means the screen beneath appears without animation.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
