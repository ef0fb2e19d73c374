/*
 * Exercises the notifications list screen. Each test builds it with a parcelled NotificationFilter
 * in the intent, then runs the sync service the screen started, so the list shows what that sync
 * stored. The tests cover the screen title and detail routing per category, search across
 * categories, delete mode, starting offline and retrying an empty category. One test checks
 * Notification's natural order without building any screen. Every test starts from the config
 * Notifs.configure saves in setUp.
 */
package net.bridario.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ConfigUtils;
import unnamed.ItemSelectListener;
import unnamed.NotificationContract;
import unnamed.NotificationFilter;

@RunWith(AppTestRunner.class)
public class NotificationsListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Notifs.configure(app);
    }

    /** As CategoryClickListener3 opens a "push" row, then the sync the screen asks for on resume. */
    private NotificationsListActivity open(int categoryId, String idCategory, String title) throws Exception {
        // categoryId and idCategory are separate values: the first goes in the category_id extra,
        // the second is the bound argument of the selection.
        NotificationFilter filter = new NotificationFilter();
        filter.setSelection("id_category = ?");
        filter.setSelectionArgs(new String[]{idCategory});
        Intent intent = new Intent(app, NotificationsListActivity.class)
                .putExtra("com.bridario.puublix2.extra.notification_filter", filter)
                .putExtra("Categoria", title).putExtra("com.bridario.puublix2.extra.category_id", categoryId);
        NotificationsListActivity a = Robolectric.buildActivity(NotificationsListActivity.class, intent).setup().get();
        // Without running this started sync the database would stay empty and the list would show
        // nothing.
        Notifs.sync(app, shadowOf(app).getNextStartedService());
        return a;
    }

    @Test
    public void theNewestSortsFirstAlsoAMonthApart() {
        List<Notification> list = new ArrayList<Notification>();
        // The dates are thirty days ago, now and one day ago, added in that unsorted order.
        long now = System.currentTimeMillis();
        for (long daysAgo : new long[]{30, 0, 1}) {
            Notification n = new Notification();
            // daysAgo is a long, so the product is computed in long: 30 days is 2,592,000,000 ms,
            // which is more than an int can hold.
            n.setCreationDate(now - daysAgo * 24 * 3600 * 1000);
            list.add(n);
        }
        // Sorting uses Notification's compareTo, which must put the newest first: ages 30, 0, 1
        // must come out as 0, 1, 30.
        Collections.sort(list);
        assertEquals(now, list.get(0).getCreationDate());
        // The 30L keeps this product in long too; in int arithmetic it would overflow and the
        // expected value would be wrong.
        assertEquals(now - 30L * 24 * 3600 * 1000, list.get(2).getCreationDate());
    }

    @Test
    public void syncedCategoryIsListedAndItemOpensTheVariantDetail() throws Exception {
        // Category 1 filtered on id_category 10 lists a single synced row, notification 101.
        NotificationsListActivity a = open(1, "10", "Noticias");
        assertEquals("Noticias", ((TextView) a.findViewById(R.id.titleScreen)).getText().toString());
        ListView list = a.findViewById(R.id.notificationsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bienvenidos", ((Notification) list.getAdapter().getItem(0)).getTitle());
        // Only checks that 5 appears somewhere in the latest toast, not the toast's exact wording.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
        // A null view at position 0 still runs the list's item click listener, as a real tap
        // would.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The expected class comes from ConfigUtils rather than a fixed name, so the check follows
        // whichever detail activity the config selects.
        assertEquals(ConfigUtils.getDetailNotificationActivity(a).getName(), detail.getComponent().getClassName());
        assertEquals("101", ((Notification) detail.getParcelableExtra("com.bridario.puublix2.extra.notification")).get_id());

        // The same tap on a row of category 2 (id_category 14) opens the loyalty detail instead,
        // so the routing depends on the category.
        NotificationsListActivity promo = open(2, "14", "Promociones");
        ((ListView) promo.findViewById(R.id.notificationsList)).performItemClick(null, 0, 0);
        assertEquals(ConfigUtils.getDetailFidelizacionActivity(promo).getName(),
                shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }

    /** The unread list over both push categories, as the menu's unread row opens it. */
    private NotificationsListActivity unread() throws Exception {
        NotificationFilter filter = new NotificationFilter();
        // Two placeholders in IN (?,?) need exactly two selection arguments, one for each push
        // category.
        filter.setSelection("id_category IN (?,?)");
        filter.setSelectionArgs(new String[]{"10", "14"});
        // Unlike open(), no category_id extra is given here; the screen still has to list and
        // route its rows.
        NotificationsListActivity a = Robolectric.buildActivity(NotificationsListActivity.class, new Intent(app, NotificationsListActivity.class)
                .putExtra("com.bridario.puublix2.extra.notification_filter", filter).putExtra("Categoria", "Sin leer")).setup().get();
        Notifs.sync(app, shadowOf(app).getNextStartedService());
        return a;
    }

    @Test
    public void searchOverAllCategoriesOpensTheLoyaltyDetailOfTheMatch() throws Exception {
        NotificationsListActivity a = unread();
        // Each of the two categories gives one row.
        assertEquals(2, ((ListView) a.findViewById(R.id.notificationsList)).getAdapter().getCount());
        a.findViewById(R.id.btnSearch).performClick();
        android.widget.AutoCompleteTextView search = a.findViewById(R.id.txtSearch);
        ((android.widget.Filterable) search.getAdapter()).getFilter().filter("compar");
        AppStart.settle();
        assertEquals(1, search.getAdapter().getCount());
        // The listener is read by its field name, searchItemClickListener, because the test does
        // not drive the dropdown; renaming that field breaks this test.
        ReflectionHelpers.<android.widget.AdapterView.OnItemClickListener>getField(a, "searchItemClickListener").onItemClick(null, null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfigUtils.getDetailFidelizacionActivity(a).getName(), detail.getComponent().getClassName());
        assertEquals("105", ((Notification) detail.getParcelableExtra("com.bridario.puublix2.extra.notification")).get_id());
    }

    @Test
    public void deleteModeRemovesTheCheckedNotificationOfARowDrawnForTheFirstTime() throws Exception {
        NotificationsListActivity a = unread();
        ListView list = a.findViewById(R.id.notificationsList);
        // Before the explicit layout below only one row view exists, so the second row view is
        // created later, after delete mode is already on.
        assertEquals(1, list.getChildCount());
        ItemSelectListener actions = ReflectionHelpers.getField(a, "quickActionListener");
        // Quick action 3 turns on the delete mode that the checkbox and btnDelete below depend on.
        actions.onItemSelected(3);
        // the list grows: the second row is drawn now, in delete mode, for the first time
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480x800 makes the list create the row views that fit,
        // including row 1.
        list.layout(0, 0, 480, 800);
        // The id is read before the delete, so the test can check afterwards that the row has left
        // the provider.
        String id = ((Notification) list.getAdapter().getItem(1)).get_id();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.chkDeleteItem)).performClick();
        // Each settle lets the work queued by the previous tap finish before the next step.
        AppStart.settle();
        a.findViewById(R.id.btnDelete).performClick();
        AppStart.settle();
        assertEquals(1, list.getAdapter().getCount());
        // A count of 0 for this _id shows the row was removed from storage, not only from the
        // adapter.
        try (Cursor c = app.getContentResolver().query(NotificationContract.CONTENT_URI, null, "_id = ?", new String[]{id}, null)) {
            assertEquals(0, c.getCount());
        }
        // The expected text is built from the same plural resource with quantity 1, so it does not
        // depend on the wording.
        assertEquals(a.getResources().getQuantityString(R.plurals.deletedNotifications, 1, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineScreenWarnsAndShowsWhatIsStored() throws Exception {
        // Syncs once while the network is still up, so there is stored content to show later while
        // offline.
        Notifs.sync(app, new Intent().putExtra("intent.extra.activity_request", true));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationFilter filter = new NotificationFilter();
        filter.setSelection("id_category = ?");
        filter.setSelectionArgs(new String[]{"14"});
        NotificationsListActivity a = Robolectric.buildActivity(NotificationsListActivity.class, new Intent(app, NotificationsListActivity.class)
                .putExtra("com.bridario.puublix2.extra.notification_filter", filter).putExtra("Categoria", "Promociones")).setup().get();
        AppStart.settle();
        assertEquals(a.getString(R.string.error_network_not_available), ShadowToast.getTextOfLatestToast());
        // No started service shows that the screen skipped the sync while offline.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals("Comparte y gana", ((Notification) ((ListView) a.findViewById(R.id.notificationsList)).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void emptyCategoryShowsNoDataAndItsTapSyncsAgain() throws Exception {
        // Id 77 matches no synced row, so the list is empty.
        NotificationsListActivity a = open(99, "77", "Vacía");
        TextView noData = a.findViewById(R.id.txtNoData);
        assertEquals(a.getString(R.string.no_data_4), noData.getText().toString());
        assertEquals(android.view.View.VISIBLE, noData.getVisibility());
        noData.performClick();
        // The retry starts the sync with activity_request set to true; the false default makes the
        // check fail if the flag is missing.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("intent.extra.activity_request", false));
    }
}
