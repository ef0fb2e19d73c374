/*
 * Holds a video's title, its description and a watch-page URL built from a YouTube video id.
 */
package unnamed;

/** A video. */
public final class VideoLink {

	public String url, title, description;


	/**
	 * Constructor.
	 *
	 * @param title the video title.
	 * @param id the youtube video id.
	 * @param description the video description.
	 */
	public VideoLink(final String title, final String id, final String description) {
		this.title = title;
		// The id is appended as given, without encoding.
		this.url = "http://www.youtube.com/watch?v=" + id;
		this.description = description;
	}


}
