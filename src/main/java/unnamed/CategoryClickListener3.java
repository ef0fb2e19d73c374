/*
 * Runs the action behind a tapped category row of the phone main menu. A tap first passes an
 * optional password check, which calls back into the same action method. That method picks what to
 * do from the category type: toggle or browse subcategories, start a screen with the category's
 * extras, hand a link to another app, toggle an audio player, or start a background task. Some
 * types first check stored preferences for an API key or a logged user. Every tap then ends with a
 * report of the opened category.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.util.Iterator;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.ui.CalendarioActivity;
import net.bridario.core.v2.ui.CalidadActivity;
import net.bridario.core.v2.ui.FidelizacionActivity;
import net.bridario.core.v2.ui.ListEncuestasActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.MapsActivity;
import net.bridario.core.v2.ui.NotificationsGalleryListActivity;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.core.v2.ui.PlayerFragment;
import net.bridario.core.v2.ui.RSSActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Click handler for one category row of the phone main menu: the phone twin of
 * TabletCategoryClickListener, opening each module as an activity. Protected categories go
 * through the password dialog first. Quality, map and loyalty need a stored API key; support and
 * booking need a logged user. Every open is reported to the server.
 */
public final class CategoryClickListener3 implements View.OnClickListener, PasswordCallback {
    private final Activity activity;
    /**
     * The menu tree node of this row; its data is the category acted on, and the node itself is
     * handed on when browsing subcategories.
     */
    private final TreeNode<Category> itemSource;
    /**
     * Views of the row: the row itself, the child container to expand, and an indicator.
     */
    private final LayoutViews layout;
    private final SharedPreferences preferences;

    public CategoryClickListener3(Activity activity, TreeNode<Category> source, LayoutViews views) {
        this.activity = activity;
        this.itemSource = source;
        this.layout = views;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public final void onClick(View view) {
        // Only taps on the row view itself act; other views sharing this listener are ignored.
        if (view != this.layout.rowView) {
            return;
        }
        Category category = this.itemSource.data;
        if (category.hasProtectedStr()) {
            // The dialog calls onPasswordValidated on success, which runs the same action as an
            // unprotected tap.
            Dialog passwordDialog = PasswordDialogFactory.createPasswordDialog(this.activity, this, category);
            passwordDialog.show();
        } else {
            handleCategoryAction(category);
        }
    }

    @Override
    public final void onPasswordValidated(Category category) {
        handleCategoryAction(category);
    }

    private boolean hasApiKey() {
        // True only when a non-empty "X-API-KEY" is stored; a missing entry reads as "" and counts
        // as absent.
        return !"".equals(this.preferences.getString("X-API-KEY", ""));
    }

    private boolean isUserLogged() {
        // A missing flag counts as not logged.
        return this.preferences.getBoolean("is_user_logged", false);
    }

    private void mustRegister() {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.must_register), Toast.LENGTH_SHORT).show();
    }

    /** Notifications of the category's idCategory (push and gallery). */
    private static NotificationFilter categoryFilter(Category category) {
        // The category's "idCategory" extra must be an Integer; it is bound to the placeholder so
        // only that category's rows match.
        NotificationFilter filter = new NotificationFilter();
        filter.setSelection("id_category = ?");
        filter.setSelectionArgs(new String[]{((Integer) category.extraData.get("idCategory")).toString()});
        return filter;
    }

    /**
     * Pauses every player whose tag (a category title) is a key of playerEntries, except exceptTag.
     */
    private void pauseOtherPlayers(String exceptTag) {
        // Each key of the configured player entries is the tag of a PlayerFragment.
        Iterator<String> it = ConfigUtils.getConfig(this.activity).playerEntries.keySet().iterator();
        while (it.hasNext()) {
            String tag = it.next();
            try {
                // The row's own player is skipped here because the caller toggles it afterwards.
                if (!tag.equals(exceptTag)) {
                    // No fragment under a tag gives null, and the call on it throws; the catch
                    // below skips that tag and goes on with the next.
                    PlayerFragment player = (PlayerFragment) ((MainActivity) this.activity).getSupportFragmentManager().findFragmentByTag(tag);
                    player.onPause();
                    player.playerControl.setChecked(false);
                }
            } catch (Exception e) {
                // No player under this tag: skip it
            }
        }
    }

    final void handleCategoryAction(Category category) {
        // The layout variant is read again on each tap, so the action follows the current
        // configuration.
        int variant = ConfigUtils.getConfig(this.activity).layoutVariant;
        // Stays null for branches that act directly (submenus, external links, audio, tasks,
        // toasts); only a set intent is started below.
        Intent intent = null;
        if (category.type.equals("none")) {
            // Grid variants go one tree level down; variant 5 does nothing; the others expand or
            // collapse the children under the row (variant 6 also recolours the row).
            if (variant == 4) {
                ((MainActivity) this.activity).showSubcategory(this.itemSource);
            } else if (variant == 8) {
                ((MainActivity) this.activity).showSubcategoryGrid(this.itemSource);
            } else if (variant != 5) {
                // Toggle: a visible container is hidden and a hidden one shown, so two taps return
                // the row to its first state.
                boolean open = this.layout.childContainer.getVisibility() == View.VISIBLE;
                this.layout.childContainer.setVisibility(open ? View.GONE : View.VISIBLE);
                if (variant == 6) {
                    // Variant 6 gives the row one colour when it was open (now collapsing) and
                    // another when it was closed.
                    this.layout.rowView.setBackgroundColor(Color.parseColor(open ? "#1A1A1A" : "#333333"));
                    this.layout.indicatorView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (category.type.equals("push")) {
            intent = new Intent(this.activity, NotificationsListActivity.class);
            // Push and gallery screens receive the same category filter, title and id; only the
            // target activity differs.
            intent.putExtra("com.bridario.puublix2.extra.notification_filter", categoryFilter(category));
            intent.putExtra("Categoria", category.title);
            intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
        } else if (category.type.equals("gallery")) {
            intent = new Intent(this.activity, NotificationsGalleryListActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.notification_filter", categoryFilter(category));
            intent.putExtra("Categoria", category.title);
            intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
        } else if (category.type.equals("calendar")) {
            intent = new Intent(this.activity, CalendarioActivity.class);
            intent.putExtra("Categoria", category.title);
            intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
        } else if (category.type.equals("static")) {
            intent = new Intent(this.activity, WebActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.web_activity_titulo", category.title);
            // A static page is identified by the category id, whereas a web category passes its
            // "url" extra.
            intent.putExtra("com.bridario.puublix2.extra.web_activity_static_id", category.categoryId);
        } else if (category.type.equals("web")) {
            intent = new Intent(this.activity, WebActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.web_activity_titulo", category.title);
            intent.putExtra("com.bridario.puublix2.extra.web_activity_url", (String) category.extraData.get("url"));
        } else if (category.type.equals("rss")) {
            intent = new Intent(this.activity, RSSActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.rss_activity_titulo", category.title);
            intent.putExtra("com.bridario.puublix2.extra.rss_activity_url", (String) category.extraData.get("url"));
        } else if (category.type.equals("video") || category.type.equals("youtube")) {
            // Played by another app. The phone has no channel screen, so a youtube category opens
            // the user's channel page.
            try {
                // A video uses its "url" extra; a youtube category builds the channel page from
                // its "user" extra.
                String url = category.type.equals("video") ? (String) category.extraData.get("url")
                        : "https://www.youtube.com/user/" + category.extraData.get("user");
                ConfigUtils.startActivityWithTransition(this.activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // Any exception while building or starting the view intent ends in this toast
                // instead of leaving the menu.
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
            }
        } else if (category.type.equals("audio")) {
            // Other players are paused, then this row's player is toggled.
            pauseOtherPlayers(category.title);
            ((PlayerFragment) ((MainActivity) this.activity).getSupportFragmentManager().findFragmentByTag(category.title)).playerControl.performClick();
        } else if (category.type.equals("quality") || category.type.equals("loyalty") || category.type.equals("map")) {
            // Quality, loyalty and map all require a stored API key; without one the user only
            // sees the register toast.
            if (!hasApiKey()) {
                mustRegister();
            } else if (category.type.equals("map")) {
                intent = new Intent(this.activity, MapsActivity.class);
                intent.putExtra("com.bridario.puublix2.extra.map_activity_titulo", category.title);
                intent.putExtra("com.bridario.puublix2.extra.map_activity_map_id", (String) category.extraData.get("mapId"));
            } else {
                // Quality and loyalty share the same extras and differ only in the activity
                // started.
                intent = new Intent(this.activity, category.type.equals("quality") ? CalidadActivity.class : FidelizacionActivity.class);
                intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
            }
        } else if (category.type.equals("survey")) {
            intent = new Intent(this.activity, ListEncuestasActivity.class);
            intent.putExtra("com.bridario.puublix2.extra.category_id", category.categoryId);
        } else if (category.type.equals("support")) {
            if (isUserLogged()) {
                // ChatUserLoadTask loads the chat contacts with a progress dialog and then opens
                // the chat.
                new ChatUserLoadTask(this.activity, category.categoryId).execute(new String[0]);
            } else {
                mustRegister();
            }
        } else if (category.type.equals("booking")) {
            if (isUserLogged()) {
                // The task receives the reservations endpoint as its one parameter.
                new BookingsTask(this.activity, category.categoryId).execute(new String[]{"http://www.backend.example/api/booking/getReservations"});
            } else {
                mustRegister();
            }
        }
        if (intent != null) {
            // Every collected intent starts through the shared transition helper.
            ConfigUtils.startActivityWithTransition(this.activity, intent);
        }
        // Every tap is reported, whatever the type did.
        CategoryOpenReporter reporter = new CategoryOpenReporter();
        // The report runs even when the tap only showed a toast or did nothing, so every tap is
        // counted.
        reporter.setCategoryId(String.valueOf(category.categoryId));
        reporter.setContext(this.activity.getApplicationContext());
        reporter.execute(new String[0]);
    }
}
