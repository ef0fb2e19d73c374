/*
 * Plain mutable holder for one content entry, with its text fields and tags.
 */
package unnamed;

import java.util.ArrayList;

public final class ContentItem {

	public String title, link, date, image, subtitle;
	public ArrayList<String> tags;

}
