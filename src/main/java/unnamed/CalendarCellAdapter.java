/*
 * Renders each day cell of a calendar month grid as a TextView, on top of a base cell adapter that
 * supplies the date list, the shown month, min/max limits, and maps of disabled and selected
 * dates. getView reuses or inflates the cell and hands it to customizeTextView. That method styles
 * the cell in a fixed sequence: out-of-month grey, then the disabled look, then the selected look,
 * then a today or in-month background when neither of those applied. setCustomResources runs last,
 * so per-date colours from caldroidData override every earlier choice.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import net.bridario.core.v2.ui.CalendarioEventosCustomFragment;

import java.util.HashMap;

import net.bridario.packpr2752id4066.R;

/**
 * Adapter for the calendar cells
 */

public final class CalendarCellAdapter extends BaseCalendarCellAdapter {

    /**
     * Light grey background for days that belong to the previous or next month.
     */
    private static final int defaultCellColor = Color.parseColor("#fff0f0f0");

    public CalendarCellAdapter(Context context, int month, int year,HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    /**
     * Create a TextView for each day and set date number to be displayed
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater localLayoutInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View cellView = convertView;
        TextView cellTextView = (TextView) cellView;

        // A recycled view is reused as is, and only a missing cell is inflated; inflating with no
        // parent means the layout root's own layout params are not applied.
        if (convertView == null) {
            cellView = localLayoutInflater.inflate(R.layout.calendario_eventos_custom_cell, null);
        }

        // The inflated layout's root must be a TextView, otherwise this cast throws
        // ClassCastException.
        customizeTextView(position, (TextView) cellView);

        return cellView;
    }

    /**
     * Override the base customizeTextView() to customize
     */
    @Override
    protected void customizeTextView(int position, TextView cellView) {
        // firstMatch records whether the disabled styling applied and secondMatch whether the
        // selected styling applied; both start true and are cleared in the matching else branches.
        boolean firstMatch = true;
        boolean secondMatch = true;
        // Padding is read before any background change because setBackgroundResource can replace
        // the padding with the drawable's own; it is restored near the end.
        int paddingTop = cellView.getPaddingTop();
        int paddingLeft = cellView.getPaddingLeft();
        int paddingBottom = cellView.getPaddingBottom();
        int paddingRight = cellView.getPaddingRight();

        cellView.setTextColor(Color.BLACK);

        CaldroidDateCell dateTime = dateList.get(position);

        // Days from neighbouring months get the grey default here, but later branches can still
        // override it, for example a selected day of the next month ends with the primary colour.
        if (dateTime.getMonth().intValue() != month) {
            // Set color of the dates in previous / next month
            cellView.setTextColor(Color.BLACK);
            cellView.setBackgroundColor(defaultCellColor);
        }

        // Customize for disabled dates and date outside min/max dates
        if ((minDate != null && dateTime.isBefore(minDate)) ||
                (maxDate != null && dateTime.isAfter(maxDate)) ||
                (disableDates != null && disableDatesMap.containsKey(dateTime)) ) {

            cellView.setTextColor(CaldroidFragment.disabledTextColor);

            // A value of -1 means no custom disabled drawable was configured, so the bundled
            // disable_cell resource is used instead.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // A disabled today is still highlighted with the configured primary colour, painted
            // over the disabled background.
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
            }

        } else {
            firstMatch = false;
        }

        // Set color of the selected dates
        if (selectedDates != null && selectedDatesMap.containsKey(dateTime)) {
            cellView.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
            cellView.setTextColor(CalendarioEventosCustomFragment.selectedTextColor);
        } else {
            secondMatch = false;
        }

        // Only dates that are neither disabled nor selected reach these branches: today gets the
        // primary colour, other days of the shown month get the cell_bg drawable, and out-of-month
        // days keep the grey set earlier.
        if ( (!firstMatch) && (!secondMatch) ) {
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
            } else if (dateTime.getMonth().intValue() == month) {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        cellView.setText(dateTime.getDay().toString());

        // Restore the padding read before the background was changed
        cellView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The same TextView is passed both as the cell view and as its text view.
        setCustomResources(dateTime, cellView, cellView);
    }

    /**
     * Looks up optional per-date background and text colours in two maps stored in caldroidData; a
     * missing map or a date with no entry leaves the current styling untouched.
     */
    @Override
    protected void setCustomResources(CaldroidDateCell dateCell, View cellView, TextView textView) {

        // Set custom background color
		@SuppressWarnings("unchecked")
        HashMap<CaldroidDateCell, Integer> backgroundForDateTimeMap =
                (HashMap<CaldroidDateCell, Integer>) caldroidData.get("_backgroundForDateTimeMap");
        if (backgroundForDateTimeMap != null) {
            Integer cellColor = backgroundForDateTimeMap.get(dateCell);
            if (cellColor != null) {
                cellView.setBackgroundColor(cellColor);
            }
        }

        // Set custom text color
		@SuppressWarnings("unchecked")
        HashMap<CaldroidDateCell, Integer> textColorForDateTimeMap =
                (HashMap<CaldroidDateCell, Integer>) caldroidData.get("_textColorForDateTimeMap");
        if (textColorForDateTimeMap != null) {
            Integer textColor = textColorForDateTimeMap.get(dateCell);
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
        }
    }
}
