/*
 * Tests the "Blog" row, reached through "More". On a phone it starts RSSActivity; on a tablet it
 * shows RSSFragmentTablet. Both must list the same two-entry feed, and clicking the first entry
 * opens WebActivity on that entry's link. A feed URL the content host does not serve leaves the
 * list without an adapter and shows the no-data text.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.RSSFragmentTablet;
import net.bridario.core.v2.ui.RSSActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import net.bridario.core.v2.saxrssreader.RssItem;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class RssTest {

    /**
     * host is the activity whose started intents are read, and root is the view that holds the
     * list, so one check covers both the activity and the fragment.
     */
    private static void checkFeed(Activity host, View root, boolean tablet) {
        ListView list = root.findViewById(R.id.rssList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Abrimos nueva tienda", ((TextView) row.findViewById(R.id.rss_list_item_title)).getText().toString());
        RssItem first = (RssItem) list.getAdapter().getItem(0);
        // The first entry's image URL is read with getImageUrl on the tablet but comes back from
        // getContent on the phone.
        assertEquals("http://www.media.example/uploads/blog/tienda.jpg", tablet ? first.getImageUrl() : first.getContent());
        View second = list.getAdapter().getView(1, null, list);
        // The description is trimmed before comparing, so surrounding whitespace in the feed text
        // does not matter.
        assertEquals("De 9 a 15h en agosto.", ((TextView) second.findViewById(R.id.rss_list_item_description)).getText().toString().trim());
        assertEquals(View.GONE, root.findViewById(R.id.txtNoData).getVisibility());
        // Clicking position 0 must start WebActivity with the entry's link in the web_activity_url
        // extra.
        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.contenthost.example/pages/about", web.getStringExtra("com.bridario.puublix2.extra.web_activity_url"));
    }

    @Test
    public void phoneMenuRowOpensTheFeedAndAnEntryOpensItsLink() throws Exception {
        Activity main = Geo.main(false);
        // "Blog" sits under "More", so that row is tapped first to make it visible.
        Geo.tap(main, "More");
        Geo.tap(main, "Blog");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RSSActivity.class.getName(), intent.getComponent().getClassName());
        RSSActivity rss = Robolectric.buildActivity(RSSActivity.class, intent).setup().get();
        AppStart.settle();
        // The screen title comes from the menu row's title.
        assertEquals("Blog", ((TextView) rss.findViewById(R.id.titleScreen)).getText().toString());
        checkFeed(rss, rss.getWindow().getDecorView(), false);
    }

    @Test
    public void tabletMenuRowShowsTheFeedFragment() throws Exception {
        MainActivityTablet main = Geo.main(true);
        Geo.tap(main, "More");
        Geo.tap(main, "Blog");
        RSSFragmentTablet f = Geo.shown(main, RSSFragmentTablet.class);
        checkFeed(main, f.getView(), true);
    }

    @Test
    public void unknownFeedShowsTheNoDataText() throws Exception {
        Geo.config();
        // The title and feed URL are passed as extras directly, skipping the menu, and the URL
        // points at a feed that does not exist.
        Intent intent = new Intent(Geo.context(), RSSActivity.class).putExtra("com.bridario.puublix2.extra.rss_activity_titulo", "X")
                .putExtra("com.bridario.puublix2.extra.rss_activity_url", "http://www.contenthost.example/rss/none");
        RSSActivity rss = Robolectric.buildActivity(RSSActivity.class, intent).setup().get();
        AppStart.settle();
        assertEquals(View.VISIBLE, rss.findViewById(R.id.txtNoData).getVisibility());
        assertTrue(((ListView) rss.findViewById(R.id.rssList)).getAdapter() == null);
    }
}
