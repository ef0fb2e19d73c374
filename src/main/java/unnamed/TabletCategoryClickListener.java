/*
 * Handles clicks on one node of the tablet category tree. A click on the node's row runs the
 * action for its category type, either at once or after a password dialog; every click then moves
 * the selected-row styling to the clicked view. The selection is kept in MainActivityTablet's
 * static selectedCategoryView and categoryHighlighted, which hold the last styled view and which
 * unselected look it must get back. handleCategoryAction dispatches on category.type to show a
 * fragment built with a Bundle of extras, open an external viewer, toggle a player, start a
 * background task or expand a folder. It then reports the open through CategoryOpenReporter and
 * updates screenTitle.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;
import net.bridario.core.v2.tablet.fragments.CuestionarioCalidadTabletFragment;
import net.bridario.core.v2.tablet.fragments.FidelizacionTabletFragment;
import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;
import net.bridario.core.v2.tablet.fragments.ListEncuestasTabletFragment;
import net.bridario.core.v2.tablet.fragments.MapTabletFragment;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.core.v2.tablet.fragments.PlayerTabletFragment;
import net.bridario.core.v2.tablet.fragments.RSSFragmentTablet;
import net.bridario.core.v2.tablet.fragments.VideosTabletFragment;
import net.bridario.core.v2.tablet.fragments.WebFragmentTablet;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Click handler for one category row in the tablet menu. Protected categories go through a
 * password dialog before their action runs. Every click also moves the selected-row styling to the
 * clicked view.
 */
public final class TabletCategoryClickListener implements View.OnClickListener {
    /**
     * Node behind this row: its data is the category acted on, and its parent's data supplies the
     * categoryId that picks the selection style.
     */
    private final TreeNode<Category> itemSource;
    /**
     * Static, so each new listener overwrites it, and the static helpers always use the activity
     * of the most recently constructed listener.
     */
    private static Activity hostActivity;
    private SharedPreferences preferences;
    /**
     * Views of this node: rowView is the row compared in onClick, childContainer holds the
     * children shown or hidden for folders, and indicatorView is hidden in menu variant 6.
     */
    private BaseTreeNodeView layout;

    /**
     * onClick and handleCategoryAction also read the static hostActivity, so an older listener
     * acts on whichever activity was passed to the newest constructor.
     */
    public TabletCategoryClickListener(Activity activity, TreeNode<Category> source, BaseTreeNodeView container) {
        hostActivity = activity;
        this.itemSource = source;
        this.layout = container;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public final void onClick(View view) {
        // The same Category object goes to the password dialog or to handleCategoryAction.
        Category category = this.itemSource.data;
        // Only a click on the row view itself runs the category action. Selection styling below
        // runs for whatever view was clicked.
        if (view == this.layout.rowView) {
            // For protected categories the action is deferred. CategoryActionCallback runs it only
            // after the dialog validates the password.
            if (this.itemSource.data.hasProtectedStr()) {
                CategoryActionCallback callback = new CategoryActionCallback(this);
                // The host must be a MainActivityTablet here, or the cast throws.
                Dialog passwordDialog = PasswordDialogFactory.createPasswordDialog((MainActivityTablet) hostActivity, callback, category);
                // The transparent window background means only the dialog layout's own drawing
                // shows.
                passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // show returns at once, so onClick goes on to restyle the row while the dialog is
                // still open, before any password has been entered.
                passwordDialog.show();
            } else {
                // If the action throws, for example on a failed host cast, the exception leaves
                // onClick and the restyling below never runs.
                handleCategoryAction(category);
            }
        }
        // A nonzero parent id marks a row nested under a real category. This line requires the
        // parent to be non-null. Both branches style the new row the same way; only the
        // categoryHighlighted flag differs, and it decides how this row is restored when the next
        // click selects another one.
        if (((Category) this.itemSource.parent.data).categoryId != 0) {
            // The previous selection is restored before the new view takes the selected look, so
            // only one row looks selected at a time.
            if (MainActivityTablet.selectedCategoryView != null) {
                // Worked case: a nested row is clicked, which sets the flag true; a top-level row
                // is clicked next, so the nested row gets applyHighlightStyle's f2 background back
                // and the flag is then set false.
                if (MainActivityTablet.categoryHighlighted) {
                    applyHighlightStyle(MainActivityTablet.selectedCategoryView);
                } else {
                    resetItemStyle(MainActivityTablet.selectedCategoryView);
                }
            }
            // Whatever view was clicked becomes the stored selection, whether or not it is
            // rowView.
            MainActivityTablet.selectedCategoryView = view;
            // highlightColor must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise this throws IllegalArgumentException.
            view.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(hostActivity).highlightColor));
            ((TextView) view.findViewById(R.id.nombreCategoria)).setTextColor(hostActivity.getResources().getColor(R.color.white));
            ((TextView) view.findViewById(R.id.categoriaFontIcon)).setTextColor(hostActivity.getResources().getColor(R.color.white));
            MainActivityTablet.categoryHighlighted = true;
        } else {
            if (MainActivityTablet.selectedCategoryView != null) {
                if (MainActivityTablet.categoryHighlighted) {
                    applyHighlightStyle(MainActivityTablet.selectedCategoryView);
                } else {
                    resetItemStyle(MainActivityTablet.selectedCategoryView);
                }
            }
            MainActivityTablet.selectedCategoryView = view;
            view.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(hostActivity).highlightColor));
            ((TextView) view.findViewById(R.id.nombreCategoria)).setTextColor(hostActivity.getResources().getColor(R.color.white));
            ((TextView) view.findViewById(R.id.categoriaFontIcon)).setTextColor(hostActivity.getResources().getColor(R.color.white));
            // false makes the next click restore this row with resetItemStyle's white background.
            MainActivityTablet.categoryHighlighted = false;
        }
    }

    /**
     * Unselected look for a row whose parent id is 0: white background, almost-black title, icon
     * in the highlight color.
     */
    private static void resetItemStyle(View view) {
        // The color is parsed first, so a bad highlightColor throws before the view is changed at
        // all.
        int color = Color.parseColor(ConfigUtils.getConfig(hostActivity).highlightColor);
        view.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        ((TextView) view.findViewById(R.id.nombreCategoria)).setTextColor(hostActivity.getResources().getColor(R.color.almost_black));
        ((TextView) view.findViewById(R.id.categoriaFontIcon)).setTextColor(color);
    }

    /**
     * Despite the name, this is the unselected look for a nested row: it differs from
     * resetItemStyle only in the f2 background.
     */
    private static void applyHighlightStyle(View view) {
        int color = Color.parseColor(ConfigUtils.getConfig(hostActivity).highlightColor);
        view.setBackgroundColor(hostActivity.getResources().getColor(R.color.f2));
        ((TextView) view.findViewById(R.id.nombreCategoria)).setTextColor(hostActivity.getResources().getColor(R.color.almost_black));
        ((TextView) view.findViewById(R.id.categoriaFontIcon)).setTextColor(color);
    }

    /**
     * Pauses every player fragment whose tag is a key of playerEntries, except the one tagged
     * exceptTag, and unchecks its control. Keys with no fragment, or a fragment of another type,
     * throw and are skipped.
     */
    private static void pauseOtherPlayers(String exceptTag) {
        // The raw Iterator is cast per entry; only the keys are used, and the map values are never
        // read.
        Iterator playerIterator = ConfigUtils.getConfig(hostActivity).playerEntries.entrySet().iterator();

        while (playerIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) playerIterator.next();
            // The try is inside the loop, so a failing key skips only that entry. The catch also
            // takes a ClassCastException from the host cast, so with a host that is not a
            // MainActivityTablet no player is paused.
            try {
                // Keys are compared by toString, so they must equal the category titles used as
                // player fragment tags.
                if (!entry.getKey().toString().equals(exceptTag)) {
                    ((PlayerTabletFragment) ((MainActivityTablet) hostActivity).getSupportFragmentManager().findFragmentByTag(entry.getKey().toString())).onPause();
                    ((PlayerTabletFragment) ((MainActivityTablet) hostActivity).getSupportFragmentManager().findFragmentByTag(entry.getKey().toString())).playerControl.setChecked(false);
                }
            } catch (Exception e) {
                // Fragment not found or not a player, skip
            }
        }
    }

    /**
     * Runs the action for category.type. An unmatched type opens nothing, but the open is still
     * reported and screenTitle still set below. Called directly on click or from the password
     * callback.
     */
    void handleCategoryAction(Category category) {
        // type must be non-null, and the matches are exact and case-sensitive, so for example
        // "Web" matches no branch and only the trailing report and screenTitle run.
        if (category.type.equals("none")) {
            // Variants 4 and 8 cast the host to MainActivity, so for those variants it must be
            // one. Variant 5 does nothing for folders; all others expand or collapse the children
            // inline.
            if (ConfigUtils.getConfig(hostActivity).menuVariant == 4) {
                ((MainActivity) hostActivity).showSubcategory(this.itemSource);
            } else if (ConfigUtils.getConfig(hostActivity).menuVariant == 8) {
                ((MainActivity) hostActivity).showSubcategoryGrid(this.itemSource);
            } else if (ConfigUtils.getConfig(hostActivity).menuVariant != 5) {
                // The toggle tests only VISIBLE: VISIBLE goes to GONE, and anything else,
                // including INVISIBLE, goes to VISIBLE.
                if (this.layout.childContainer.getVisibility() == View.VISIBLE) {
                    this.layout.childContainer.setVisibility(View.GONE);
                    // Variant 6 also recolors the row, dark when collapsed and lighter when
                    // expanded. The indicator is hidden in both states.
                    if (ConfigUtils.getConfig(hostActivity).menuVariant == 6) {
                        this.layout.rowView.setBackgroundColor(Color.parseColor("#1A1A1A"));
                        this.layout.indicatorView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Expanding only changes visibility, so the child views must already be inside
                    // childContainer.
                    this.layout.childContainer.setVisibility(View.VISIBLE);
                    if (ConfigUtils.getConfig(hostActivity).menuVariant == 6) {
                        this.layout.rowView.setBackgroundColor(Color.parseColor("#333333"));
                        this.layout.indicatorView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (category.type.equals("push")) {
            // extraData "idCategory" must hold an Integer. A different type throws
            // ClassCastException; a missing key throws NullPointerException.
            NotificationsListTabletFragment notificationFragment = new NotificationsListTabletFragment();
            Set<String> pushTopics = ConfigUtils.getConfig(hostActivity).pushTopics;
            NotificationFilter filter = new NotificationFilter();
            // The filter takes its single id_category argument from extraData "idCategory", while
            // category_id below comes from categoryId, so the two ids are separate values and may
            // differ.
            filter.setSelection("id_category = ?");
            filter.setSelectionArgs(new String[]{((Integer) category.extraData.get("idCategory")).toString()});
            Bundle args = new Bundle();
            args.putSerializable("com.bridario.puublix2.extra.notification_filter", filter);
            args.putString("Categoria", category.title);
            args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
            // id_fragment and currentFragmentTag use the same string, prefix + title + "," + id.
            // For example, title "News" with id 12 gives "push_notificaciones_fragmentNews,12".
            // Change both together.
            args.putString("id_fragment", "push_notificaciones_fragment" + category.title + "," + category.categoryId);
            // In every fragment branch currentFragmentTag is assigned before showFragment is
            // called.
            NavigationState.currentFragmentTag = "push_notificaciones_fragment" + category.title + "," + category.categoryId;
            notificationFragment.setArguments(args);
            ((MainActivityTablet) hostActivity).showFragment(notificationFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("static")) {
            // A static page is identified by categoryId rather than by a URL.
            WebFragmentTablet webFragment = new WebFragmentTablet();
            Bundle args = new Bundle();
            args.putString("com.bridario.puublix2.extra.web_activity_titulo", category.title);
            args.putInt("com.bridario.puublix2.extra.web_activity_static_id", category.categoryId);
            args.putString("id_fragment", "text_static_fragment" + category.title + "," + category.categoryId);
            webFragment.setArguments(args);
            NavigationState.currentFragmentTag = "text_static_fragment" + category.title + "," + category.categoryId;
            ((MainActivityTablet) hostActivity).showFragment(webFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("web")) {
            // Same fragment class as static pages, but it gets a url extra in place of the static
            // id extra.
            WebFragmentTablet webFragment = new WebFragmentTablet();
            Bundle args = new Bundle();
            args.putString("com.bridario.puublix2.extra.web_activity_titulo", category.title);
            // A missing "url" key puts null, because casting null to String succeeds; the same
            // holds for "user", the RSS "url" and "mapId" below.
            args.putString("com.bridario.puublix2.extra.web_activity_url", (String) category.extraData.get("url"));
            args.putString("id_fragment", "web_fragment" + category.title + "," + category.categoryId);
            webFragment.setArguments(args);
            NavigationState.currentFragmentTag = "web_fragment" + category.title + "," + category.categoryId;
            ((MainActivityTablet) hostActivity).showFragment(webFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("youtube")) {
            VideosTabletFragment videoFragment = new VideosTabletFragment();
            Bundle args = new Bundle();
            args.putString("com.bridario.puublix2.extra.youtube_activity_user", (String) category.extraData.get("user"));
            args.putString("id_fragment", "videos_fragment" + category.title + "," + category.categoryId);
            // The title goes under "category" here, not under "Categoria" as in the push, calendar
            // and gallery branches.
            args.putString("category", category.title);
            NavigationState.currentFragmentTag = "videos_fragment" + category.title + "," + category.categoryId;
            videoFragment.setArguments(args);
            ((MainActivityTablet) hostActivity).showFragment(videoFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("video")) {
            // The video opens in another app via ACTION_VIEW. Any exception while parsing the URL
            // or starting the activity shows the player error toast instead.
            try {
                // Uri.parse accepts almost any string but throws on a null url, and that case also
                // ends in the toast.
                Uri videoUri = Uri.parse((String) category.extraData.get("url"));
                Intent videoIntent = new Intent("android.intent.action.VIEW", videoUri);
                ConfigUtils.startActivityWithTransition(hostActivity, videoIntent);
            } catch (Exception e) {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
            }
        } else if (category.type.equals("rss")) {
            // RSS has its own title and url extra keys, separate from the web ones.
            RSSFragmentTablet rssFragment = new RSSFragmentTablet();
            Bundle args = new Bundle();
            args.putString("com.bridario.puublix2.extra.rss_activity_titulo", category.title);
            args.putString("com.bridario.puublix2.extra.rss_activity_url", (String) category.extraData.get("url"));
            args.putString("id_fragment", "rss_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "rss_fragment" + category.title + "," + category.categoryId;
            rssFragment.setArguments(args);
            ((MainActivityTablet) hostActivity).showFragment(rssFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("quality")) {
            // The fragment tag is set before the API key check, so it changes even when only the
            // must_register toast is shown. The same holds for map and loyalty.
            boolean hasKey = ((MainActivityTablet) hostActivity).hasApiKey();
            CuestionarioCalidadTabletFragment qualityFragment = new CuestionarioCalidadTabletFragment();
            Bundle args = new Bundle();
            args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
            args.putString("id_fragment", "cuestionario_calidad_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "cuestionario_calidad_fragment" + category.title + "," + category.categoryId;
            qualityFragment.setArguments(args);
            // Without a key the fragment built above is dropped and neither showFragment nor
            // setScreenTitle runs, yet MainActivityTablet.screenTitle is still set to this title
            // at the end.
            if (hasKey) {
                ((MainActivityTablet) hostActivity).showFragment(qualityFragment);
                Activity activity = hostActivity;
                Activity existingActivity = hostActivity;
                ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
            }
        } else if (category.type.equals("map")) {
            boolean hasKey = ((MainActivityTablet) hostActivity).hasApiKey();
            MapTabletFragment mapFragment = new MapTabletFragment();
            Bundle args = new Bundle();
            args.putString("com.bridario.puublix2.extra.map_activity_titulo", category.title);
            // mapId is read as a String, unlike idCategory, which must be an Integer.
            args.putString("com.bridario.puublix2.extra.map_activity_map_id", (String) category.extraData.get("mapId"));
            args.putString("id_fragment", "map_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "map_fragment" + category.title + "," + category.categoryId;
            mapFragment.setArguments(args);
            if (hasKey) {
                ((MainActivityTablet) hostActivity).showFragment(mapFragment);
                Activity activity = hostActivity;
                ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
            }
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("audio")) {
            // Other players are paused first, then this one is toggled by clicking its control.
            // The player fragment must already exist under the category title as its tag, or this
            // throws.
            pauseOtherPlayers(category.title);
            ((PlayerTabletFragment) ((MainActivityTablet) hostActivity).getSupportFragmentManager().findFragmentByTag(category.title)).playerControl.performClick();
        } else if (category.type.equals("loyalty")) {
            boolean hasKey = ((MainActivityTablet) hostActivity).hasApiKey();
            // Loyalty uses the same category_id extra key as push, quality, calendar, gallery and
            // survey.
            FidelizacionTabletFragment loyaltyFragment = new FidelizacionTabletFragment();
            Bundle args = new Bundle();
            args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
            args.putString("id_fragment", "loyalty_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "loyalty_fragment" + category.title + "," + category.categoryId;
            loyaltyFragment.setArguments(args);
            if (hasKey) {
                ((MainActivityTablet) hostActivity).showFragment(loyaltyFragment);
                Activity activity = hostActivity;
                Activity existingActivity = hostActivity;
                ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
            }
        } else if (category.type.equals("calendar")) {
            CalendarioTabletFragment calendarFragment = new CalendarioTabletFragment();
            Bundle args = new Bundle();
            args.putString("Categoria", category.title);
            args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
            args.putString("id_fragment", "calendar_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "calendar_fragment" + category.title + "," + category.categoryId;
            calendarFragment.setArguments(args);
            ((MainActivityTablet) hostActivity).showFragment(calendarFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("gallery")) {
            // A fragment found under the plain tag is shown as it is, whatever category it was
            // made for; no new arguments are set on it.
            boolean fragmentExists = false;
            // Reuse only looks up the plain tag "gallery_fragment". A new gallery gets an
            // id_fragment with the title and id appended.
            if (((MainActivityTablet) hostActivity).getSupportFragmentManager().findFragmentByTag("gallery_fragment") != null) {
                Fragment existingFragment = ((MainActivityTablet) hostActivity).getSupportFragmentManager().findFragmentByTag("gallery_fragment");
                ((MainActivityTablet) hostActivity).showFragment(existingFragment);
                NavigationState.currentFragmentTag = "gallery_fragment";
                fragmentExists = true;
            }
            if (fragmentExists) {
                System.out.println("existing fragment put");
            } else {
                NotificationFilter filter = new NotificationFilter();
                filter.setSelection("id_category = ?");
                // Same Integer rule for idCategory as in the push branch, but it is checked only
                // when no existing gallery is found.
                filter.setSelectionArgs(new String[]{((Integer) category.extraData.get("idCategory")).toString()});
                GalleryTabletFragment galleryFragment = new GalleryTabletFragment();
                Bundle args = new Bundle();
                args.putSerializable("com.bridario.puublix2.extra.notification_filter", filter);
                args.putString("Categoria", category.title);
                args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
                args.putString("id_fragment", "gallery_fragment" + category.title + "," + category.categoryId);
                NavigationState.currentFragmentTag = "gallery_fragment" + category.title + "," + category.categoryId;
                galleryFragment.setArguments(args);
                ((MainActivityTablet) hostActivity).showFragment(galleryFragment);
            }
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("survey")) {
            ListEncuestasTabletFragment surveyFragment = new ListEncuestasTabletFragment();
            Bundle args = new Bundle();
            args.putInt("com.bridario.puublix2.extra.category_id", category.categoryId);
            args.putString("id_fragment", "list_surveys_fragment" + category.title + "," + category.categoryId);
            NavigationState.currentFragmentTag = "list_surveys_fragment" + category.title + "," + category.categoryId;
            surveyFragment.setArguments(args);
            ((MainActivityTablet) hostActivity).showFragment(surveyFragment);
            Activity activity = hostActivity;
            ((MainActivityTablet) hostActivity).setScreenTitle(category.title);
            Activity existingActivity = hostActivity;
        } else if (category.type.equals("support")) {
            // Support and booking require a logged-in user, while quality, map and loyalty check
            // for an API key.
            if (((MainActivityTablet) hostActivity).isUserLogged()) {
                // The category id goes to the task's constructor and execute gets an empty
                // argument array; this handler sets no fragment tag and no screen title here.
                new ChatUserLoadTask(hostActivity, category.categoryId).execute(new String[0]);
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
            }
        } else if (category.type.equals("booking")) {
            if (((MainActivityTablet) hostActivity).isUserLogged()) {
                // The endpoint is the task's only execute argument, while the category id goes to
                // the constructor.
                new BookingsFetchTask(hostActivity, category.categoryId).execute(new String[]{"https://www.backend.example/api/booking/getReservations"});
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
            }
        }
        // The open is reported for every type, including folders, toasts and unmatched types,
        // after the action above.
        CategoryOpenReporter reporter = new CategoryOpenReporter();
        // The id is sent as a decimal string; for example, 12 becomes "12".
        reporter.setCategoryId(String.valueOf(category.categoryId));
        // The application context is passed, so the reporter gets no reference to the activity
        // itself.
        reporter.setContext(hostActivity.getApplicationContext());
        reporter.execute(new String[0]);
        // screenTitle is set for every type, but currentFragmentTag changes only in the fragment
        // branches; folder, video, audio, support and booking clicks leave it as it was.
        MainActivityTablet.screenTitle = category.title;
    }
}
