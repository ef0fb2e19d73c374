/*
 * Fills a list of StringRecord rows, each showing the record's code as text and a tinted icon. The
 * icon colour comes from matching the record's label against nine fixed colour names. Any other
 * label falls back to the configured primary colour. Each row gets a state-list background that is
 * the primary colour when focused or pressed and white otherwise. Row views are cached through a
 * GroupRowHolder stored as the view tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

public final class GroupAdapter extends ArrayAdapter<StringRecord> {

    private Handler handler = new Handler();
    private final Activity activity;
    private final ArrayList<StringRecord> items;
    /**
     * The configured primary colour, parsed once in the constructor and used as the tint for
     * labels with no match. Color.parseColor throws IllegalArgumentException if the configured
     * string is not a valid colour.
     */
    private int color;

    public GroupAdapter(FragmentActivity context, ArrayList<StringRecord> values) {
        super(context, R.layout.map_grupos_row_tablet_m1, values);

        this.activity = context;
        this.items = values;

        this.color = Color.parseColor(ConfigUtils.getConfig(this.activity).primaryColor);
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        StringRecord topicInfo = getItem(position);

        // The tag is a GroupRowHolder, never a StringRecord, so a new row is inflated each time
        if (rowView == null || !(rowView.getTag() instanceof StringRecord)) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.map_grupos_row_tablet_m1, parent, false);

            GroupRowHolder holder = new GroupRowHolder(this);

            int background = activity.getResources().getColor(R.color.white);
            int primaryColor = Color.parseColor(ConfigUtils.getConfig(activity).primaryColor);
            int secondaryColor = Color.parseColor(ConfigUtils.getConfig(activity).secondaryColor);
            int tertiaryColor = Color.parseColor(ConfigUtils.getConfig(activity).tertiaryColor);

            // StateListDrawable uses the first state set that matches. The empty set must
            // therefore stay last as the default; placed first, it would match every state and
            // hide the focused and pressed colours.
            StateListDrawable background2   = new StateListDrawable();
            background2.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(primaryColor));
            background2.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(primaryColor));
            background2.addState(new int[] {}, new ColorDrawable(background));
            rowView.setBackgroundDrawable(background2);

            rowView.findViewById(R.id.rootNode);


            holder.container= (LinearLayout)rowView.findViewById(R.id.layoutContainer);

            holder.nameText = (TextView)rowView.findViewById(R.id.title);
            holder.nameText.setTypeface(ConfigUtils.getMediumFont(activity));
            holder.icon = (ImageView)rowView.findViewById(R.id.imgAux);
            // Always true here, so the text size and font block at the end of getView runs for
            // every row.
            holder.selected = true;
            // Records the position at inflation time only; a reused row keeps its first index.
            holder.index = position;
            rowView.setTag(holder);


        }

        GroupRowHolder holder = (GroupRowHolder) rowView.getTag();
        holder.nameText.setText(topicInfo.code);

        String color = "";
        // The match is exact and case-sensitive, so "red" or "BLUE" fall through to the primary
        // colour. A null label throws NullPointerException in a String switch.
        switch (topicInfo.label){
            case "Red":
                color = "#f73139";
                break;
            case "Cyan":
                color = "#00d6b2";
                break;
            case "Blue":
                color = "#325efc";
                break;
            case "Violet":
                color = "#ad3cd6";
                break;
            case "Yellow":
                color = "#ffd333";
                break;
            case "Orange":
                color = "#ff7a1c";
                break;
            case "Magenta":
                color = "#ff408c";
                break;
            case "Green":
                color = "#4ee043";
                break;
            case "Azure":
                color = "#00bbff";
                break;

        }
        // For label "Blue" the icon is tinted #325efc; for a label such as "Pink" color stays
        // empty and the stored primary colour is used.
        holder.icon.setColorFilter(color.isEmpty() ? this.color : Color.parseColor(color));


        if (holder.selected) {
            // setTextSize with one argument uses scaled pixels, so this is 15sp.
            holder.nameText.setTextSize(15);
            holder.nameText.setTypeface(ConfigUtils.getMediumFont(activity));
        }

        return rowView;
    }

}
