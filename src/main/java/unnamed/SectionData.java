package unnamed;

import java.util.ArrayList;

public final class SectionData {

	public String name, code, type, description, image;
	public ArrayList<ContentItem> items;

}
