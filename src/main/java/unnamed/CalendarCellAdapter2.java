/*
 * Renders each day cell of a month grid as a single TextView whose colors and typeface come from
 * the base adapter's state. getView reuses or inflates the cell, then customizeTextView applies
 * style rules in a fixed order, with later rules overriding earlier ones: month membership, then
 * the disabled range or list, then selection, then today. setCustomResources runs last and applies
 * per-date overrides from the extraData maps, so those win over every other rule. Padding is
 * captured before any background change and put back afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import net.bridario.core.v2.ui.CalendarioEventosCustomFragment;

import java.util.HashMap;

import net.bridario.packpr2752id4066.R;

public final class CalendarCellAdapter2 extends BaseCalendarAdapter {

    /**
     * Passes all state to the base adapter; extraData is where setCustomResources later looks up
     * its per-date color maps.
     */
    public CalendarCellAdapter2(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a missing convertView triggers inflation; a recycled cell is restyled in place and
        // keeps whatever customizeTextView does not overwrite.
        if (convertView == null) {
            cellView = layoutInflater.inflate(R.layout.calendario_eventos_custom_cell, null);
        }
        // The inflated layout's root is cast straight to TextView, so the cell layout needs a
        // TextView as its root or this throws ClassCastException.
        customizeTextView(position, (TextView) cellView);
        return cellView;
    }

    private final static int lightGrayColor = Color.parseColor("#FFF0F0F0");

    @Override
    protected final void customizeTextView(int position, TextView view) {
        boolean isPrimarySolidColor = true, isSecondarySolidColor = true;
        // Padding is saved here because setting a background resource can replace the view's
        // padding with the drawable's own padding; it is restored near the end.
        final int leftPadding = view.getPaddingLeft();
        final int topPadding = view.getPaddingTop();
        final int rightPadding = view.getPaddingRight();
        final int bottomPadding = view.getPaddingBottom();
        view.setTextColor(Color.BLACK);
        final CaldroidDateCell caldroidDateCell = this.dateTimeList.get(position);
        // Days from neighbouring months shown in the grid get #B3B3B3 text on white, unless a
        // later rule overrides them.
        if (caldroidDateCell.getMonth().intValue() != this.month) {
            view.setTextColor(Color.parseColor("#B3B3B3"));
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // A day is disabled when it lies before minDateTime, after maxDateTime, or is in the
        // disabled-date map; a null bound or a null list skips that test.
        if ((this.minDateTime != null && caldroidDateCell.isBefore(this.minDateTime)) || (this.maxDateTime != null && caldroidDateCell.isAfter(this.maxDateTime)) || (this.disableDates != null && this.disableDatesMap.containsKey(caldroidDateCell))) {
            view.setTextColor(CaldroidFragment.disabledTextColor);
            // -1 means no custom disabled drawable was configured, so the bundled disable_cell
            // background is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                view.setBackgroundResource(R.drawable.disable_cell);
            } else {
                view.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
            isPrimarySolidColor = false;
            // Today keeps its highlight even when disabled: a white background, main color text
            // and bold, replacing the disabled look just set.
            if (caldroidDateCell.equals(getToday())) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                view.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                view.setTypeface(null, Typeface.BOLD);
            }
        }
        // Selection is checked after the disabled rule, so a date that is both disabled and
        // selected ends up with the selected look.
        if (this.selectedDates != null && this.selectedDatesMap.containsKey(caldroidDateCell)) {
            isSecondarySolidColor = false;
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            view.setTextColor(CalendarioEventosCustomFragment.selectedTextColor);
            view.setTypeface(null, Typeface.BOLD);
        }
        // Only dates that were neither disabled nor selected reach this branch; today is
        // highlighted and every other day gets a plain white background, which also resets a
        // recycled cell's background.
        if (isPrimarySolidColor && isSecondarySolidColor) {
            if (caldroidDateCell.equals(getToday())) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                view.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).mainColor));
                view.setTypeface(null, Typeface.BOLD);
            }else{
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        view.setText(caldroidDateCell.getDay().toString());
        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // The same TextView is passed both as the view whose background changes and as the date
        // text.
        setCustomResources(caldroidDateCell, view, view);
    }

    @Override
    protected final void setCustomResources(CaldroidDateCell caldroidDateCell, View view, TextView dateText) {
        // Both maps are read from extraData by key through unchecked casts; a missing key gives
        // null and that override is skipped, as is a date absent from a map.
        final HashMap<CaldroidDateCell, Integer> _backgroundForDateTimeMap = (HashMap<CaldroidDateCell, Integer>) this.extraData.get("_backgroundForDateTimeMap");
        final HashMap<CaldroidDateCell, Integer> _textColorForDateTimeMap = (HashMap<CaldroidDateCell, Integer>) this.extraData.get("_textColorForDateTimeMap");
        final HashMap<CaldroidDateCell, Integer> textColors = _textColorForDateTimeMap;
        if (_backgroundForDateTimeMap != null) {
            final Integer color = _backgroundForDateTimeMap.get(caldroidDateCell);
            if (color != null) {
                view.setBackgroundColor(color);
            }
        }
        if (textColors != null) {
            final Integer textColor = textColors.get(caldroidDateCell);
            if (textColor != null) {
                // A text color override also makes the day bold.
                dateText.setTextColor(textColor);
                dateText.setTypeface(null, Typeface.BOLD);
            }
        }
    }
}
