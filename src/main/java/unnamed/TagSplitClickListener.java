/*
 * Click listener for alert list views that reads the view's String tag. A tag without a colon
 * makes indexOf return -1, so substring(0, -1) throws StringIndexOutOfBoundsException.
 */
package unnamed;

import android.view.View;

final class TagSplitClickListener implements View.OnClickListener {
  final AlertListAdapter owner;

  TagSplitClickListener(AlertListAdapter owner) {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    String tag = (String)view.getTag();
    tag.substring(0, tag.indexOf(":"));
    tag.substring(1 + tag.indexOf(":"));
  }
}
