/*
 * Shows a feed screen for one RSS or Atom address and its title, both taken from the launching
 * intent. onCreate colours the header and status bar from the app config and draws the header logo
 * cached in preferences. When the network is up, it hands loading to an RssLoadTask; otherwise it
 * shows a tappable no-data text that retries the same way. loadFeed parses the feed with ROME and
 * appends one RssItem per entry to the shared items list, choosing a picture for each entry. The
 * static accessors let code outside the class reach the private items, list view, no-data text,
 * title and feed refresh.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndContent;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEnclosure;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.SyndFeedInput;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.packpr2752id4066.R;

import org.jdom.Element;

import unnamed.ConfigUtils;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.RssLoadTask;

public class RSSActivity extends Activity implements View.OnClickListener {

    private String feedUrl = "";
    private String title = "";
    /**
     * This activity, captured when the object is built, so it is usable anywhere a Context is
     * needed.
     */
    private Context context = this;
    /**
     * Entries built by loadFeed; loadFeed only appends, and nothing in this class clears the list.
     */
    private ArrayList<RssItem> items = new ArrayList<>();
    private RelativeLayout headBar;
    private TextView titleText;
    private TextView noDataText;
    private ImageView logoHeader;
    private View logoCompanyView;
    private ViewGroup rootView;
    private SharedPreferences preferences;
    private ListView listView;
    /**
     * Scratch list of candidate picture URLs for the entry being parsed; loadFeed replaces it at
     * the start of every entry, so values never carry over between entries.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Runs loadFeed on the caller's thread; the fetch and parse are blocking network I/O.
     */
    public static void refreshFeed(RSSActivity rssActivity) {
        rssActivity.loadFeed();
    }

    public static ArrayList<RssItem> getItems(RSSActivity rssActivity) {
        return rssActivity.items;
    }

    public static ListView getListView(RSSActivity rssActivity) {
        return rssActivity.listView;
    }

    public static TextView getNoDataText(RSSActivity rssActivity) {
        return rssActivity.noDataText;
    }

    public static String getTitle(RSSActivity rssActivity) {
        return rssActivity.title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ConfigUtils.getRssLayout(this));

        // setStatusBarColor and the system-bar flag exist only from API 21, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).colorMain), hsv);
            // Scaling the HSV value by 0.8 darkens the main colour for the status bar while
            // keeping hue and saturation: a value of 1.0 becomes 0.8, and 0.5 becomes 0.4.
            hsv[2] *= 0.8f; // value component
            int color = Color.HSVToColor(hsv);
            window.setStatusBarColor(color);
        }

        feedUrl = getIntent().getStringExtra("com.bridario.puublix2.extra.rss_activity_url");
        title = getIntent().getStringExtra("com.bridario.puublix2.extra.rss_activity_titulo");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        rootView = (ViewGroup) findViewById(R.id.rootNode);
        titleText = (TextView) findViewById(R.id.titleScreen);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        logoHeader = (ImageView) findViewById(R.id.logoHeader);
        // The header logo is kept as a Base64 string under ic_header; decodeByteArray returns null
        // for bytes that are not an image, and setImageBitmap(null) leaves the view empty.
        String header = preferences.getString("ic_header", "");
        byte[] buf = Base64.decode(header, Base64.DEFAULT);
        Bitmap imageBitmapHeader = BitmapFactory.decodeByteArray(buf, 0, buf.length);
        logoHeader.setImageBitmap(imageBitmapHeader);
        logoCompanyView = findViewById(R.id.logoEmpresa);
        logoCompanyView.setOnClickListener(this);

        headBar = (RelativeLayout) findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).colorMain));

        listView = (ListView) findViewById(R.id.rssList);
        noDataText = (TextView) findViewById(R.id.txtNoData);
        noDataText.setOnClickListener(this);

        // Loading only starts when a connection exists; otherwise a toast is shown and the no-data
        // text stays visible, so a tap on it (see onClick) can retry.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                noDataText.setVisibility(View.GONE);
                new RssLoadTask(RSSActivity.this, (byte) 0).execute();
            } catch (Exception e) {
                e.toString();
            }
        } else {
            Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            noDataText.setVisibility(View.VISIBLE);
        }

        // Font choice by config fontId: 3 gives Roboto Light; 1, 2, 4, 7 and 9 give Roboto
        // Regular; any other id leaves the fonts from the layout untouched.
        switch (ConfigUtils.getConfig(context).fontId) {
            case 1:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
        }
    }

    /**
     * Builds a SyndFeed from the URL stream, then fills one RssItem per entry with title,
     * description text, link, date and a picture URL. Any of the caught exceptions ends the loop
     * early, and items added before the failure stay in the list.
     */
    private void loadFeed(){
        try {
            URL url = new URL(feedUrl);
            SyndFeedInput input = new SyndFeedInput();
            SyndFeed feed = input.build(new InputStreamReader(url.openStream()));

            for (int i = 0; i < feed.getEntries().size(); i++) {
                RssItem rssItem = new RssItem();
                SyndEntry entry = (SyndEntry) feed.getEntries().get(i);
                images = new ArrayList<>();

                rssItem.setTitle(entry.getTitle());
                // A missing description becomes an empty string rather than null.
                rssItem.setDescription(entry.getDescription() != null ? entry.getDescription().getValue() : "");
                rssItem.setLink(entry.getLink());
                rssItem.setPubDate(entry.getPublishedDate());

                // Foreign markup holds the elements ROME did not map to entry fields; the first
                // one named thumbnail or content supplies its url attribute and the scan stops.
                // For elements [group, thumbnail], the thumbnail's url is used.
                List<Element> fgM = (List<Element>) entry.getForeignMarkup();
                List<SyndContent> content = entry.getContents();

                for (int j = 0; j < fgM.size(); j++) {
                    Element elem = fgM.get(j);
                    if (elem.getName().equals("thumbnail")) {
                        rssItem.setContent(elem.getAttributeValue("url"));
                        break;
                    } else if (elem.getName().equals("content")) {
                        rssItem.setContent(elem.getAttributeValue("url"));
                        break;
                    }
                }

                //Sin foreign markup: buscamos imagenes en el contenido, la descripcion o los adjuntos
                if (fgM.size() == 0 && content.size() != 0) {
                    // Reached only when there is no foreign markup and at least one content block:
                    // images come from the first content value, then from the description, then
                    // from every enclosure URL, stopping at the first source that yields
                    // something.
                    images = extractImages(content.get(0).getValue().toString());
                    if (images.size() != 0) {
                        rssItem.setContent(images.get(0));
                    } else {
                        images = extractImages(String.valueOf(entry.getDescription()));
                        if (images.size() != 0) {
                            rssItem.setContent(images.get(0));
                        } else {
                            // Enclosure URLs are added without checking their type; the extension
                            // check below decides whether one is used.
                            List<SyndEnclosure> enclosures = entry.getEnclosures();
                            for (SyndEnclosure enclosure : enclosures) {
                                String urlEnclosure = enclosure.getUrl();
                                images.add(urlEnclosure);
                            }
                        }
                    }
                }

                // If the entry had foreign markup, images is still the fresh empty list, so the
                // choice made by the markup scan stands.
                if (images.size() != 0){
                    // The first candidate overrides the content only if it ends in .png, .jpg,
                    // .jpeg or .gif, with case counted. An enclosure ending in .mp3 is skipped, so
                    // the content stays unset.
                    if (images.get(0).endsWith(".png") || images.get(0).endsWith(".jpg") || images.get(0).endsWith(".jpeg") || images.get(0).endsWith(".gif")) {
                        rssItem.setContent(images.get(0));
                    }
                }
                items.add(rssItem);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FeedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer pattern finds each img tag and captures its quoted src lazily up to the next quote
     * (group 2). The inner pattern pulls out http or https URLs that end in jpg, jpeg, gif or png.
     * A src with a query after .jpg yields the part up to jpg; a relative path adds nothing
     * because it lacks the scheme. With no match, the list is empty.
     */
    private static ArrayList<String> extractImages(String html) {

        ArrayList<String> containedImages = new ArrayList<String>();
        Pattern imgPattern = Pattern.compile("img.*?src=(\"|')(.*?)(\"|')");
        Matcher matcher = imgPattern.matcher(html);
        while (matcher.find()) {
            String src = matcher.group(2);
            Pattern extPattern = Pattern.compile("https?:[^)'']+(?:jpg|jpeg|gif|png)");
            Matcher extMatcher = extPattern.matcher(src);
            while (extMatcher.find()) {
                containedImages.add(extMatcher.group());
            }
        }
        return containedImages;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the fields set in onCreate.
        if (view == logoCompanyView) {
            closeActivity();
        } else if (view == noDataText) {
            // The retry repeats the start logic of onCreate: it hides the text and starts a new
            // RssLoadTask, or shows the toast again when offline.
            if (AppUtils.isNetworkAvailable(context)) {
                try {
                    noDataText.setVisibility(View.GONE);
                    new RssLoadTask(RSSActivity.this, (byte) 0).execute();
                } catch (Exception ignore) {
                }
            } else {
                Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * overridePendingTransition must follow finish to animate this close; the vibration runs
     * between the two calls.
     */
    private void closeActivity() {
        finish();
        AppUtils.vibrate2(getApplicationContext());
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
}
