/*
 * Provides the shared menu helpers used by the other start tests and checks the category rows in
 * every variant. menu builds MainActivity for a layout variant from the bundled config and clears
 * the intents started while it was built. text finds a TextView by the end of its label, and tap
 * clicks the nearest clickable view at or above it. The test checks that every top-level category
 * has a row, that the first one opens its notification list with the right filter, and that the
 * fifth row shows its children.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.NotificationFilter;
import unnamed.TreeNode;

@RunWith(AppTestRunner.class)
public class MainMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Configures advertiser 4414 with the given variant, binds the app's services and builds the
     * activity through its full lifecycle. It idles the main looper so that posted work has run,
     * then reads and discards the intents started so far, so that later reads only see what taps
     * start.
     */
    static MainActivity menu(int variant) throws Exception {
        Start.config(AppStart.bundledConfig(), "4414", variant);
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.started(new ArrayList<>());
        return a;
    }

    /**
     * Depth-first search for the first TextView whose label ends with s, ignoring case. The suffix
     * match also accepts labels carrying a prefix before the word. It returns null when no view
     * matches.
     */
    static TextView text(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().toUpperCase().endsWith(s.toUpperCase())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the row or button showing this word. */
    static void tap(Activity a, String s) {
        tap(a.getWindow().getDecorView(), s);
    }

    /**
     * The matched TextView itself often has no listener, so the loop climbs to the nearest
     * ancestor that has one; that view or one of its ancestors must have a click listener. The
     * looper is idled afterwards so work posted by the click runs before the caller reads results.
     */
    static void tap(View root, String s) {
        View v = text(root, s);
        assertNotNull("no view shows " + s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyVariantBuildsTheCategoryRowsAndOpensAPushCategory() throws Exception {
        List<String> faults = new ArrayList<>();
        for (int variant = 1; variant <= 10; variant++) {
            try {
                MainActivity a = menu(variant);
                // The expected rows come from the top level of the config's category tree, so the
                // test follows whatever the bundled config holds.
                List<TreeNode<Category>> top = ConfigUtils.getConfig(app).categoryTree.root.children;
                for (TreeNode<Category> node : top)
                    if (text(a.getWindow().getDecorView(), node.data.name) == null) faults.add(variant + ": no row " + node.data.name);
                String news = top.get(0).data.name, more = top.get(4).data.name;
                tap(a, news);
                List<Intent> started = Start.started(new ArrayList<>());
                Intent i = started.isEmpty() ? null : started.get(started.size() - 1);
                if (i == null || !i.getComponent().getClassName().endsWith("NotificationsListActivity")) faults.add(variant + ": push row -> " + (i == null ? null : Start.target(i)));
                else {
                    NotificationFilter f = (NotificationFilter) i.getSerializableExtra("com.bridario.puublix2.extra.notification_filter");
                    // The push row's filter must select category 10, and the row's name must be
                    // passed on as the Categoria extra.
                    if (!"10".equals(f.getSelectionArgs()[0]) || !news.equals(i.getStringExtra("Categoria"))) faults.add(variant + ": filter " + f.getSelection());
                }
                tap(a, more);
                TextView child = text(a.getWindow().getDecorView(), top.get(4).children.get(0).data.name);
                // Variant 5 is exempt from the child check; every other variant must show the More
                // row's first child with all its ancestors visible.
                if (variant != 5 && (child == null || !shownWithin(child, a))) faults.add(variant + ": More does not open its children");
            } catch (Throwable e) {
                faults.add(variant + ": " + e);
                e.printStackTrace();
            }
        }
        assertEquals("", String.join("\n", faults));
    }

    /**
     * Walks from v up to the decor view and returns false at the first ancestor that is not
     * VISIBLE; parents that are not views end the walk.
     */
    private static boolean shownWithin(View v, Activity a) {
        for (; v != null && v != a.getWindow().getDecorView(); v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getVisibility() != View.VISIBLE) return false;
        return true;
    }
}
