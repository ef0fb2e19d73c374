/*
 * Names a media stream by display name and URL; equals and hashCode use only those two fields, so
 * tag and category never affect equality or hashing.
 */
package unnamed;

public final class MediaSource {

	public String name;
	public String url;
	// Category title of the stream playing, set by the tablet / phone player fragments.
	public String tag, category;

	public MediaSource() 
	{
		// Starts with empty name and URL rather than null.
		this("", "");
	}

	public MediaSource(String sourceName, String sourceUrl) 
	{
		name = sourceName;
		url = sourceUrl;
	}

	public final boolean equals(Object obj) 
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		MediaSource mediasource = (MediaSource)obj;
		if(name == null)
		{
			if(mediasource.name != null)
				return false;
		} 
		else if(!name.equals(mediasource.name))
			return false;
		if(url == null)
		{
			if(mediasource.url != null)
				return false;
		} 
		else if(!url.equals(mediasource.url))
			return false;
		return true;
	}

	public final int hashCode() 
	{
		int i = 0;
		int j = 31;
		int k;
		if(name == null)
			k = 0;
		else
			k = name.hashCode();
		if(url != null)
			i = url.hashCode();
		// 31 * (nameHash + 31) + urlHash; with both fields null this is 31 * 31 = 961.
		return j * (k + 31) + i;
	}
}
