/*
 * Handles a click on the banner flipper by opening the link paired with the banner shown at that
 * moment. The flipper's displayed child index selects an entry in the fragment's video URL list. A
 * non-empty link first starts a CategoryOpenReporter task with the configured category id, then
 * starts a VIEW intent in a new task. An empty link shows a no-link toast, and any exception, such
 * as an index past the end of the list, shows an error toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import net.bridario.core.v2.tablet.fragments.BannerTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class BannerClickListener2 implements View.OnClickListener {
    final BannerTabletFragment fragment;

    public BannerClickListener2(BannerTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    public final void onClick(View v) {
        // The child index is used directly as a list position, so the Nth banner in the flipper
        // opens the Nth URL.
        int position = BannerTabletFragment.getFlipper(this.fragment).getDisplayedChild();
        try {
            Uri intentUri = Uri.parse((String) BannerTabletFragment.getVideoUrls(this.fragment).get(position));
            if (!intentUri.toString().equals("")) {
                CategoryOpenReporter categoryOpenReporter = new CategoryOpenReporter();
                categoryOpenReporter.setCategoryId(String.valueOf(ConfigUtils.getConfig(BannerTabletFragment.getFragmentContext(this.fragment)).categoryId));
                categoryOpenReporter.setContext(BannerTabletFragment.getFragmentContext(this.fragment));
                categoryOpenReporter.execute(new String[0]);
                Intent browserIntent = new Intent("android.intent.action.VIEW");
                browserIntent.setData(intentUri);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.fragment.startActivity(browserIntent);
                return;
            }
            Toast.makeText(BannerTabletFragment.getFragmentContext(this.fragment), R.string.este_banner_no_contiene_enlace_asociado, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(BannerTabletFragment.getFragmentContext(this.fragment), R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
        }
    }
}
