/*
 * Binds survey entries to list rows that show a title, a type line and a validity range, and makes
 * each row open the survey screen. getView inflates a row and builds a SurveyViewHolder only when
 * the recycled view is missing or carries another tag type. On every call it then refills the
 * texts and attaches a new SurveyClickListener, which passes along the category, udid and device
 * id kept from construction. SectionData fields are read as follows: description as title, type as
 * subtitle, code and image as numeric start and end timestamps, and name as the survey id.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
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

/**
 * Adapter for the surveys list
 */
public final class SurveyAdapter extends ArrayAdapter<SectionData> {
  /**
   * Used to inflate rows, read the configuration and string resources, and as the launch context
   * in SurveyClickListener.
   */
  final Activity activity;
  private final List<SectionData> surveys;

  private Handler handler = new Handler();
  int categoryId;
  String udid;
  String deviceId;
  public SurveyAdapter(Activity ctx, List<SectionData> surveys, int categoryId, String udid, String deviceId) {
    // R.id.title is given to ArrayAdapter as its text view id, but getView sets every text itself.
    super(ctx, R.layout.list_item_encuesta, R.id.title, surveys);
    activity = ctx;
    this.surveys = surveys;
    this.categoryId = categoryId;
    this.udid = udid;
    this.deviceId = deviceId;
  }

  @Override
  public final Filter getFilter() {
    return super.getFilter();
  }

  @Override
  public final int getItemViewType(int i) {
    return super.getItemViewType(i);
  }

  @Override
  public View getView(int i, View view, ViewGroup viewgroup) {

    final SectionData survey = getItem(i);

    // A recycled row is reused only when its tag is a SurveyViewHolder.
    if (view == null || !(view.getTag() instanceof SurveyViewHolder))
    {
      final SurveyViewHolder holder = new SurveyViewHolder(this);
      //noinspection ConstantConditions
      LayoutInflater layoutinflater = (LayoutInflater) activity.getSystemService("layout_inflater");
      view = layoutinflater.inflate(R.layout.list_item_encuesta, viewgroup, false);
      ViewGroup rootNode = (ViewGroup) view.findViewById(R.id.rootNode);

      // Set holder views
      holder.containerLayout = (RelativeLayout) view.findViewById(R.id.layoutContainer);
      holder.titleView = (TextView) view.findViewById(R.id.title);
      holder.descriptionView = (TextView) view.findViewById(R.id.description);
      holder.expirationView = (TextView) view.findViewById(R.id.expirationdate);
      holder.auxImage = (ImageView) view.findViewById(R.id.imgAux);
      // The arrow is tinted with the configured primary colour once per inflated row.
      holder.auxImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(activity).primaryColor));

      view.setTag(holder);

      // Adjust configuration
      switch(ConfigUtils.getConfig(activity).themeStyle)
      {
        case 1:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 2:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 3:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_LIGHT);
          break;
        case 4:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 7:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
          break;
        case 9:
          FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
          break;
      }

    }

    SurveyViewHolder holder = (SurveyViewHolder) view.getTag();
    TextView title = holder.titleView;
    title.setText(survey.description);
    TextView description = holder.descriptionView;
    description.setText(survey.type);
    TextView expiration = holder.expirationView;
    // The expiration text is plain concatenation of the "valido" string, the start date, the
    // "hasta" string and the end date, so any spacing must come from those strings. Long.parseLong
    // throws NumberFormatException if code or image is not an integer, and that propagates out of
    // getView.
    String _strPublication = activity.getResources().getString(R.string.valido) ;
    String _strPubDate = AppUtils.formatDate(Long.parseLong(survey.code)) ;
    String _strUntil = activity.getResources().getString(R.string.hasta);
    String _strEndDate = AppUtils.formatDate(Long.parseLong(survey.image));
    expiration.setText(_strPublication + _strPubDate + _strUntil + _strEndDate);

    // A new listener is attached on every bind so a click always opens the survey this recycled
    // row now shows.
    holder.containerLayout.setOnClickListener(new SurveyClickListener(this,survey));

    return view;
  }

}
