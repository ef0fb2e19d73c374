/*
 * Reloads the alert detail screen behind a progress phase. onPreExecute empties the gallery, hides
 * the content and shows the progress bar. doInBackground asks the fragment to post its alert texts
 * and load its gallery. onPostExecute hides the progress bar, starts an animation loaded from a
 * fixed resource id on the content container, and makes the container visible.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.text.SimpleDateFormat;

import net.bridario.core.v2.tablet.fragments.AlertasDetailTabletFragment;

public final class FadeInLoadTask extends AsyncTask {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    final AlertasDetailTabletFragment fragment;

    public FadeInLoadTask(AlertasDetailTabletFragment fragment) {
        this.fragment = fragment;
    }

    protected final Object doInBackground(Object[] params) {
        AlertasDetailTabletFragment.postAlertTexts(this.fragment);
        AlertasDetailTabletFragment.loadGallery(this.fragment);
        return true;
    }

    protected final void onPostExecute(Object result) {
        // INVISIBLE keeps the bar's space in the layout, while the container it replaces was GONE
        // since onPreExecute.
        AlertasDetailTabletFragment.getProgressBar(this.fragment).setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), 17432576);
        animation.setAnimationListener(new FadeAnimationListener3(this));
        AlertasDetailTabletFragment.getViewContainer(this.fragment).startAnimation(animation);
        AlertasDetailTabletFragment.getViewContainer(this.fragment).setVisibility(View.VISIBLE);
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        AlertasDetailTabletFragment.getGalleryContainer(this.fragment).removeAllViews();
        AlertasDetailTabletFragment.getViewContainer(this.fragment).setVisibility(View.GONE);
        AlertasDetailTabletFragment.getProgressBar(this.fragment).setVisibility(View.VISIBLE);
    }
}
