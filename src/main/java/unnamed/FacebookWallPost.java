/*
 * Plain holder for the title, description, subtitle, main picture URL and link of a wall post;
 * toString prints all five fields, with unset ones shown as null.
 */
package unnamed;

/**
 * Bean with data from a Facebook wall post.
 */
public final class FacebookWallPost implements PostData {

	
	public String titleInfo;
	public String descriptionInfo;
    public String subtitleInfo;
	public String urlMainPictureInfo;
	public String linkInfo;

	public String toString() 
	{
		return (new StringBuilder()).append("FacebookWallPost [titleInfo=").append(titleInfo).append(", descriptionInfo=").append(descriptionInfo).append(", subtitleInfo=").append(subtitleInfo).append(", urlMainPictureInfo=").append(urlMainPictureInfo).append(", linkInfo=").append(linkInfo).append("]").toString();
	}
}
