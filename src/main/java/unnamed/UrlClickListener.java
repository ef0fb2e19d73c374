/*
 * On click, opens the stored url with a VIEW intent, handing the intent to
 * VideoListAdapter.startVideoActivity with the adapter given at construction.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UrlClickListener implements View.OnClickListener {
    final VideoListAdapter host;
    final String url;

    UrlClickListener(VideoListAdapter host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        // The viewer activity is started in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VideoListAdapter.startVideoActivity(this.host, intent);
    }
}
