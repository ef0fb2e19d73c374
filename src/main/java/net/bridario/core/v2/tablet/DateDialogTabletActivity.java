/*
 * Shows a tablet dialog for choosing a birth date and, when save is pressed, returns the chosen
 * day as a Calendar extra. onClick reads the day, month and year from the text fields inside the
 * date picker's spinners and finds each spinner from the locale's date order through indexOf. It
 * then validates the year and day and maps Spanish month abbreviations to month numbers. Invalid
 * input shows a toast and leaves the dialog open. Cancel and back close it with no result, so the
 * caller gets RESULT_CANCELED.
 */
package net.bridario.core.v2.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.util.Calendar;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;

/**
 * Muestra un pequeño cuadro de diálogo que contiene un selector de fecha para que el usuario pueda
 * indicarnos su fecha de nacimiento [Versión para tablets].
 *
 */
public class DateDialogTabletActivity extends Activity implements View.OnClickListener {

    private ViewGroup rootView;
    private DatePicker datePicker;
    private View saveButton, cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_birth_settings);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView                =   (ViewGroup) findViewById( R.id.rootNode );
        datePicker              =   (DatePicker) findViewById( R.id.dayAlarm );
        saveButton              =   findViewById( R.id.btnSave );
        cancelButton            =   findViewById( R.id.btnCancel );

        Calendar calendar       =   Calendar.getInstance();
        int year                =   calendar.get(Calendar.YEAR);
        int month               =   calendar.get(Calendar.MONTH);
        int day                 =   calendar.get(Calendar.DAY_OF_MONTH);

        // On API 11 and later the buttons get rounded-corner backgrounds, with 11 dp converted to
        // pixels as top and bottom padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            int dialogContentPaddingTop = AppUtils.dpToPx(this, 11);
            saveButton.setBackgroundResource(R.drawable.bg_button_rounded_left_corners);
            saveButton.setPadding(0, dialogContentPaddingTop, 0, dialogContentPaddingTop);
            cancelButton.setBackgroundResource(R.drawable.bg_button_rounded_right_corners);
            cancelButton.setPadding(0, dialogContentPaddingTop, 0, dialogContentPaddingTop);
        }

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);

    }

    @Override
    public void onClick(View v) {
        if( v == cancelButton ){
            closeDialog();
        }

        else if( v == saveButton ){

            Calendar myCalendar = Calendar.getInstance();

            // The values are read from the EditText inside each NumberPicker, not from the
            // DatePicker getters. The picker's child order is taken from the locale's date order.
            // Any other nesting fails with a ClassCastException or a
            // NullPointerException.
            char[] order = DateFormat.getDateFormatOrder(this);
            // The path assumed here is DatePicker, then a LinearLayout, then a LinearLayout
            // holding the three spinners in locale order. Each spinner keeps its text field at
            // child index 1.
            LinearLayout child = ( ( LinearLayout ) datePicker.getChildAt(0) );
            LinearLayout child2 = ( ( LinearLayout ) child.getChildAt(0) );
            // For an order of d, M, y the day spinner is child 0; for M, d, y it is child 1 and
            // the month spinner is child 0. The fallbacks 0, 1 and 2 apply only when the locale
            // order lacks that letter.
            NumberPicker childPickerDay = ( NumberPicker ) child2.getChildAt(indexOf(order, 'd', 0));
            EditText dayEdit = ( EditText )childPickerDay.getChildAt(1);
            NumberPicker childPickerMonth = ( NumberPicker ) child2.getChildAt(indexOf(order, 'M', 1));
            EditText monthEdit = ( EditText )childPickerMonth.getChildAt(1);
            NumberPicker childPickerYear = ( NumberPicker ) child2.getChildAt(indexOf(order, 'y', 2));
            EditText yearEdit = ( EditText )childPickerYear.getChildAt(1);

            // Used only for the current year in the device's time zone, which is the upper bound
            // of the check below.
            Time mCurrentTime = new Time(Time.getCurrentTimezone());
            mCurrentTime.setToNow();

            // Rejects an empty year or day, a year of 1900 or earlier, or a year after the current
            // one, so 1900 fails and 1901 passes. The month text is not checked here. The checks
            // expect digits; any other text makes parseInt throw NumberFormatException.
            if ( yearEdit.getText().length() == 0 || dayEdit.getText().length() == 0 || ( (Integer.parseInt ( yearEdit.getText().toString() ) <= 1900) || ( Integer.parseInt ( yearEdit.getText().toString() ) > mCurrentTime.year ) ) ) {

                Toast.makeText( this , R.string.fecha_invalida , Toast.LENGTH_LONG ).show();

            } else{

                int year    =   Integer.valueOf( yearEdit.getText().toString() );
                int month = 0;
                // The month text is mapped to Calendar's 0-based months, so "ene" is 0 and "dic"
                // is 11. Text that matches no case takes the DatePicker's own month.
                switch( monthEdit.getText().toString().toLowerCase() ){
                    case "ene":
                        month = 0;
                        break;
                    case "feb":
                        month = 1;
                        break;
                    case "mar":
                        month = 2;
                        break;
                    case "abr":
                        month = 3;
                        break;
                    case "may":
                        month = 4;
                        break;
                    case "jun":
                        month = 5;
                        break;
                    case "jul":
                        month = 6;
                        break;
                    case "ago":
                        month = 7;
                        break;
                    case "sep":
                        month = 8;
                        break;
                    case "oct":
                        month = 9;
                        break;
                    case "nov":
                        month = 10;
                        break;
                    case "dic":
                        month = 11;
                        break;
                    default:
                        // Nombre de mes en otro idioma: el mes del propio DatePicker
                        month = datePicker.getMonth();
                        break;
                }

                int day     =   Integer.valueOf( dayEdit.getText().toString() );

                // Only year, month and day are set, so hour, minute and second stay those of the
                // moment save was pressed. The calendar is lenient by default, so a day past the
                // month's end rolls into the next month: day 31 with month 3 (April) gives the
                // first of May.
                myCalendar.set(year, month, day);

                Intent returnIntent     =   new Intent();
                returnIntent.putExtra("com.bridario.puublix.extra2.calendar_date", myCalendar);
                setResult(RESULT_OK, returnIntent);

                closeDialog();

            }
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * Returns the position of field in order, or fallback when it is not there; with order y, M, d
     * and field 'd' the result is 2.
     */
    private static int indexOf(char[] order, char field, int fallback){
        for (int i = 0; i < order.length; i++) {
            if (order[i] == field) return i;
        }
        return fallback;
    }

    private void closeDialog(){
        // Calling overridePendingTransition right after finish swaps in the slide-down exit
        // animation.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
