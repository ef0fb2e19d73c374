/*
 * Plain mutable holder for one section: its text fields, its content items, a title and two long
 * values.
 */
package unnamed;

import java.util.ArrayList;

public final class SectionData {

	public String name, code, type, description, image;
	public ArrayList<ContentItem> items;
	// Lista de encuestas (SurveyListTask): name = id, code/validFrom y image/validUntil = fechas en ms
	public String title;
	public long validFrom, validUntil;

}
