/*
 * Tests of the tablet side menu. One test clicks a folder row twice and checks that its child row
 * shows and then hides, and that both clicks are recorded as category opens. The other clicks the
 * unread row, runs the sync it starts, and checks which titles the notification list holds.
 */
package net.bridario.core.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.MainMenuClickListener;
import unnamed.NavigationState;
import unnamed.TreeNode;

/** The tablet menu: a folder row opens and closes its children, every open is reported; the unread row. */
@RunWith(AppTestRunner.class)
public class TabletMenuTest {

    @Test
    public void aFolderRowTogglesItsChildrenAndEachOpenIsReported() throws Exception {
        Tab.config();
        Tab.prefs().edit().putBoolean("language_selected", true).commit();
        MainActivityTablet a = Tab.tablet();
        TreeNode<Category> folder = null;
        // The last root child of type "none" is taken as the folder, since each match overwrites
        // the previous one.
        for (TreeNode<Category> n : ConfigUtils.getConfig(a).categoryTree.root.children) if (n.data.type.equals("none")) folder = n;
        // Counts opens for category id 5 before clicking, so opens recorded by earlier start-up
        // work do not affect the check.
        int before = Tab.opens("5");
        Tab.row(a, folder.data.title).performClick();
        AppStart.settle();
        View child = Tab.row(a, folder.children.get(0).data.title);
        assertTrue(child.isShown());
        // A second click collapses the folder and hides the child it showed.
        Tab.row(a, folder.data.title).performClick();
        AppStart.settle();
        assertFalse(child.isShown());
        // Both clicks are recorded as opens, the collapse included, so the count rises by exactly
        // 2.
        assertEquals(before + 2, Tab.opens("5"));
    }

    /**
     * The unread row lists the notifications of every configured category together, and leaves out
     * the "Aviso caducado" one.
     */
    @Test
    public void theUnreadRowListsTheNotificationsOfEveryConfiguredCategory() throws Exception {
        MainActivityTablet a = Tab.synced();
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "No leídas", View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!(shadowOf(v).getOnClickListener() instanceof MainMenuClickListener)) v = (View) v.getParent();
        v.performClick();
        // The unread list starts a sync service, which is run here before the fragment is read.
        Tab.services();
        NotificationsListTabletFragment f = Tab.shown(a, NotificationsListTabletFragment.class);
        assertEquals("push_notificaciones_fragmentlastNoti,90001", NavigationState.currentFragmentTag);
        ListAdapter list = ((ListView) f.getView().findViewById(R.id.notificationsList)).getAdapter();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((Notification) list.getItem(i)).getTitle());
        assertTrue(titles.containsAll(Arrays.asList("Bienvenidos", "Comparte y gana")));
        assertFalse(titles.contains("Aviso caducado"));
    }
}
