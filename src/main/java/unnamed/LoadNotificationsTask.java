/*
 * Reloads the notifications from the content provider and switches the list screen between its
 * loading, empty, error and list states. onPreExecute hides the list, shows the loading view and
 * empties the activity's shared list. doInBackground queries rows using the activity's current
 * query, puts them in the private loaded list and sorts it. onPostExecute installs that list in
 * the activity and picks the view state from the result code: -2 no query, -1 failure, 0 no rows,
 * 1 rows found.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.NotificationsListActivity;

public final class LoadNotificationsTask extends
		AsyncTask<Object, Object, Object> {

    final NotificationsListActivity activity;
    /**
     * Filled on the worker thread and handed to the activity in onPostExecute; since an AsyncTask
     * runs only once, this list is filled a single time.
     */
    private final ArrayList<Notification> loaded = new ArrayList<>();

	public LoadNotificationsTask(NotificationsListActivity activity2) {
		this.activity = activity2;
	}

	/**
	 * The byte argument is ignored.
	 */
	public LoadNotificationsTask(NotificationsListActivity activity2, byte unused) {
		this(activity2);
	}

	@Override
	protected final Object doInBackground(final Object[] arg0) {
		return loadNotifications();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// loadNotifications always returns a non-null Integer, so this unboxing never meets null.
		final int resultInt = (Integer) result;
		// The loaded list is installed even for codes -1 and 0; after a failure it may hold the
		// rows read before the exception.
		NotificationsListActivity.setNotifications(this.activity, this.loaded);
		NotificationsListActivity.getLoadingView(this.activity).setVisibility(View.INVISIBLE);
		// -2 means the activity had no query, so the screen is closed instead of showing a state.
		if (resultInt == -2) {
			this.activity.finish();
		} else {
			if (resultInt == -1) {
				NotificationsListActivity.getEmptyView(this.activity).setVisibility(View.GONE);
				NotificationsListActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
			} else if (resultInt == 0) {
				// With no rows only the empty view is shown; the list stays GONE from
				// onPreExecute.
				NotificationsListActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
			} else if (resultInt == 1) {

				// Because the adapter is cleared first, the null check below takes the branch that
				// builds new list and search adapters over the newly installed list.
				NotificationsListActivity.setListAdapter(this.activity, (NotificationListAdapter) null);

				if (NotificationsListActivity.getListAdapter(this.activity) == null) {
					NotificationsListActivity.setListAdapter(
									this.activity,
							new NotificationListAdapter(this.activity,
                                    NotificationsListActivity.getAdapterHelper(this.activity),
                                    NotificationsListActivity.getNotifications(this.activity)));
					NotificationsListActivity.setSearchAdapter(this.activity,
									new NotificationAdapter(this.activity,
                                            NotificationsListActivity
							.getNotifications(this.activity)));
					NotificationsListActivity.getNotificationsList(this.activity).setAdapter(
                            NotificationsListActivity.getListAdapter(this.activity));
					NotificationsListActivity.getSearchField(this.activity).setAdapter(
                            NotificationsListActivity.getSearchAdapter(this.activity));
				} else {
					NotificationsListActivity.getListAdapter(this.activity).notifyDataSetChanged();
				}
				// Empty and error views left over from an earlier load are hidden before the list
				// fades in.
				if (NotificationsListActivity.getEmptyView(this.activity).getVisibility() == View.VISIBLE) {
					NotificationsListActivity.getEmptyView(this.activity).setVisibility(View.GONE);
				}
				if (NotificationsListActivity.getErrorView(this.activity).getVisibility() == View.VISIBLE) {
					NotificationsListActivity.getErrorView(this.activity).setVisibility(View.GONE);
				}
				// The list, hidden in onPreExecute, reappears with the platform fade-in and
				// scrolls back to the activity's remembered position.
				final Animation myFadeInAnimation = AnimationUtils.loadAnimation(
                        this.activity, android.R.anim.fade_in);
				NotificationsListActivity.getNotificationsList(this.activity).startAnimation(
						myFadeInAnimation);
				NotificationsListActivity.getNotificationsList(this.activity).setVisibility(View.VISIBLE);
				NotificationsListActivity.getNotificationsList(this.activity).setSelection(NotificationsListActivity.getSelectedPosition(this.activity));
				NotificationsListActivity.getListAdapter(this.activity).notifyDataSetChanged();
				NotificationsListActivity.getSearchAdapter(this.activity).notifyDataSetChanged();
			}
			// refreshViews runs for every code except -2, because that case finishes the activity.
			NotificationsListActivity.refreshViews(this.activity);
		}

	}

	@Override
	protected final void onPreExecute() {
		NotificationsListActivity.getNotificationsList(this.activity).setVisibility(View.GONE);
		NotificationsListActivity.getLoadingView(this.activity).setVisibility(View.VISIBLE);
		// An error view left by an earlier failed load is hidden while loading is in progress.
		if (NotificationsListActivity.getErrorView(this.activity).getVisibility() == View.VISIBLE) {
			NotificationsListActivity.getErrorView(this.activity).setVisibility(View.GONE);
		}
		// The shared list is created if it is missing and cleared otherwise, so adapters bound to
		// it show nothing during the load.
		if (NotificationsListActivity.getNotifications(this.activity) == null) {
			NotificationsListActivity.setNotifications(this.activity, new ArrayList<Notification>());
		} else {
			NotificationsListActivity.getNotifications(this.activity).clear();
		}
	}

	private Integer loadNotifications() {
		Integer resultInt = 0;
		// The getColumnIndex lookups below rely on these projection names.
		final String[] projection = new String[] { "_id", "version",
				"id_category", "created_at", "start_date", "end_date",
				"cover_image", "title", "description", "dateCalendar", "is_new" };
		if (NotificationsListActivity.getQuery(this.activity) == null) {
			resultInt = -2;
		} else {
			try {
				// Selection and arguments come from the activity's query; the provider orders rows
				// by start_date, then _id ascending.
				final Cursor idCategories = this.activity.getContentResolver().query(
						NotificationContract.CONTENT_URI, projection,
                        NotificationsListActivity.getQuery(this.activity).getSelection(),
                        NotificationsListActivity.getQuery(this.activity).getSelectionArgs(),
						"start_date, _id asc");
				if (idCategories != null) {
					// The code becomes 1 as soon as the cursor has any row and 0 for an empty
					// cursor; a null cursor keeps 0.
					resultInt = idCategories.getCount() > 0 ? 1 : 0;
					while (idCategories.moveToNext()) {
						Notification tempNot = new Notification();
						tempNot.set_id(idCategories.getString(idCategories.getColumnIndex("_id")));
						tempNot.setVersionCode(idCategories.getInt(idCategories.getColumnIndex("version")));
						tempNot.setCategory(idCategories.getInt(idCategories.getColumnIndex("id_category")));
						tempNot.setCreationDate(idCategories.getLong(idCategories.getColumnIndex("created_at")));
						tempNot.setStartDate(idCategories.getLong(idCategories.getColumnIndex("start_date")));
						tempNot.setEndDate(idCategories.getLong(idCategories.getColumnIndex("end_date")));
						tempNot.setCoverImage(idCategories.getString(idCategories.getColumnIndex("cover_image")));
						tempNot.setTitle(idCategories.getString(idCategories.getColumnIndex("title")));
						tempNot.setDescription(idCategories.getString(idCategories.getColumnIndex("description")));
						tempNot.setDateCalendar(idCategories.getString(idCategories.getColumnIndex("dateCalendar")));
						// is_new is stored as an integer; any value above 0 marks the notification
						// as new.
						tempNot.isNew(idCategories.getInt(idCategories.getColumnIndex("is_new")) > 0);
						this.loaded.add(tempNot);
					}
					idCategories.close();
					// Collections.sort applies Notification's natural ordering. Because the sort
					// is stable, ties keep the start_date, _id order from the query.
					Collections.sort(this.loaded);
				}
			} catch (Exception e) {
				// Any failure is logged and reported as -1, which onPostExecute shows as the error
				// view.
				FileLogger.logException(e);
				resultInt = -1;
			}
		}
		return resultInt;
	}
}
