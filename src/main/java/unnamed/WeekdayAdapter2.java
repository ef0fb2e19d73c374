/*
 * Styles the weekday header cells of a calendar: each label view from the base adapter is
 * centered, drawn in the shared header color and sized by the label's length.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class WeekdayAdapter2 extends BaseWeekdayAdapter
{
    /**
     * Static, so every instance shares it; each construction resets it to #CCCCCC, overwriting any
     * value set earlier.
     */
    public static int headerTextColor = -1;

    public WeekdayAdapter2(Context context, List<String> weekdays)
    {
        super(context, R.layout.calendario_weekday_item, weekdays);
        headerTextColor = Color.parseColor("#CCCCCC");
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        View cellView = super.getView(position, view, parent);
        // The base adapter's view is cast to TextView, so the weekday item layout needs a TextView
        // as its root.
        final TextView cellText = (TextView) cellView;
        // Labels of up to three characters use 12sp and longer ones 11sp; a five-character label
        // gets 11sp.
        if(getItem(position).length() <= 3){
            cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else{
            cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        cellText.setTextColor(headerTextColor);
        cellText.setGravity(Gravity.CENTER);
        return cellView;
    }
}
