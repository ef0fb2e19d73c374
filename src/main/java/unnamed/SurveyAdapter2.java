/*
 * Shows survey entries as tablet list rows. getView inflates a row only when the recycled view is
 * absent or lacks a SurveyHolder tag, caches its views in that holder and applies the template
 * font once. Every bind then sets the texts, a validity range line, a main color pressed
 * background and a click listener tied to the current item. All positions share one view type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class SurveyAdapter2 extends ArrayAdapter<SectionData>
{
    final Activity activity;
    String emptyLabel;
    int itemType;
    String sectionLabel;
    private Handler handler = new Handler();
    private final List<SectionData> surveys;

    public SurveyAdapter2(
            Activity activity,
            List<SectionData> items,
            int itemType,
            String sectionLabel,
            String emptyLabel) {
        // The layout and title view ids follow ArrayAdapter's convention, but getView inflates and
        // fills rows itself, so they serve only the superclass's own row building, such as
        // drop-down views.
        super(activity, R.layout.list_item_tablet_encuesta, R.id.title, items);
        this.activity = activity;
        this.surveys = items;
        this.itemType = itemType;
        this.sectionLabel = sectionLabel;
        this.emptyLabel = emptyLabel;
    }
    @Override
    public final Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public final int getItemViewType(int position) {
        // Delegates to ArrayAdapter, which reports a single view type, so any recycled row of this
        // list may come back to getView.
        return super.getItemViewType(position);
    }
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final SectionData item = this.getItem(position);
        final View view2;
        View inflate = null;
        // A recycled view without a SurveyHolder tag is not reused; a new row is inflated in its
        // place.
        if (view == null || !(view.getTag() instanceof SurveyHolder)) {
            inflate = view2 = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_tablet_encuesta, parent, false);
            final SurveyHolder holder = new SurveyHolder(this);
            final ViewGroup viewGroup2 = ((ViewGroup) view2.findViewById(R.id.rootNode));
            holder.root = ((RelativeLayout) view2.findViewById(R.id.layoutContainer));
            holder.title = ((TextView) view2.findViewById(R.id.title));
            holder.subtitle = ((TextView) view2.findViewById(R.id.description));
            holder.description = ((TextView) view2.findViewById(R.id.expirationdate));
            holder.image = ((ImageView) view2.findViewById(R.id.imgAux));
            // The image tint is applied once at inflation and kept on reuse.
            holder.image.setColorFilter(Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor));

            // The tag is set before the font work, so the holder is attached whatever the
            // template.
            view2.setTag(holder);
            // Templates 1, 2, 4, 7 and 9 get the regular font and template 3 the light font across
            // the root; any other template keeps the layout's fonts.
            switch (ConfigUtils.getConfig(this.activity).template) {
                case 1:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 7:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 4:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 9:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 2:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_REGULAR);
                    break;
                case 3:
                    FontApplier.applyFont(this.activity, viewGroup2, FontType.ROBOTO_LIGHT);
                    break;
            }
        }
        else {
            inflate = view;
        }

        final SurveyHolder surveyHolder = (SurveyHolder) inflate.getTag();
        surveyHolder.title.setText((item.title));
        surveyHolder.title.setTypeface(ConfigUtils.getBoldFont(this.activity));
        surveyHolder.subtitle.setText(item.description);
        surveyHolder.subtitle.setTypeface(ConfigUtils.getLightFont(this.activity));
        // The validity line joins the valido string, the formatted start date, the hasta string
        // and the formatted end date with no added spacing, so any spaces must come from the
        // string resources.
        surveyHolder.description.setText(this.activity.getResources().getString(R.string.valido)+ AppUtils.formatDate(item.validFrom) + this.activity.getResources().getString(R.string.hasta) + AppUtils.formatDate(item.validUntil));
        surveyHolder.description.setTypeface(ConfigUtils.getBoldFont(this.activity));
        final View root = surveyHolder.root;
        final TextView title = surveyHolder.title;
        final int color = this.activity.getResources().getColor(R.color.white);
        final int color2 = Color.parseColor(ConfigUtils.getConfig(this.activity).mainColor);
        final int color3 = Color.parseColor(ConfigUtils.getConfig(this.activity).secondaryColor);
        final int color4 = Color.parseColor(ConfigUtils.getConfig(this.activity).textColor);
        // A new drawable is built on each bind: main color when focused or pressed, white
        // otherwise. The empty state set goes last because StateListDrawable picks the first
        // match.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color2));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color2));
        stateListDrawable.addState(new int[0], new ColorDrawable(color));
        root.setBackgroundDrawable(stateListDrawable);
        // A new listener on each bind captures this position's item, so clicks on a recycled row
        // go to the item now shown.
        surveyHolder.root.setOnClickListener(new SurveyClickListener2(this, item));
        return inflate;
    }
}
