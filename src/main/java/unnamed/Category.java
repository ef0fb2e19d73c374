/*
 * Immutable category record built from seven values; several fields are exposed under more than
 * one name, and one mutable map holds the extra data. hasProtectedStr tells whether protectedStr
 * holds a real value. hasNullField checks the text fields for the literal string "null" and prunes
 * the extra map as it goes.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Category extends ValueHolder {

	public final String type, title, protectedStr, icon;
	public final boolean enabled, hasBanner, visible; // visible = enabled
	public final Map<String, Object> extraData;
	// Other names callers use for the same values: id/categoryId = value (JSON "id"),
	// name = title, passwordHash = protectedStr (MD5 of the PIN), params/extras/properties/data = extraData.
	public final int id, categoryId;
	public final String name, passwordHash;
	public final Map<String, Object> params, extras, properties;
	public final Map<String, String> data;


	public Category(final int id, final boolean hasBanner, final String type,
			final String title, final String protectedStr,
			final String icon, final boolean enabled) {
		super(id);
		this.hasBanner = hasBanner;
		this.type = type;
		this.title = title;
		this.protectedStr = protectedStr;
		this.icon = icon;
		this.enabled = this.visible = enabled;

		this.id = this.categoryId = id;
		this.name = title;
		this.passwordHash = protectedStr;
		// One HashMap sits behind extraData, params, extras and properties, so a put through any
		// of them shows in all four.
		this.extraData = params = extras = properties = new HashMap<String, Object>();
		// data is the same map reached through an unchecked cast, so values stored through the
		// Object-typed names are never checked to be Strings.
		this.data = (Map) extraData;
	}

	public final boolean hasProtectedStr() {
		// Null, "" and "0" all count as no protection; for example "0" gives false and "a1" gives
		// true.
		return protectedStr != null &&
				!"".equals(protectedStr) &&
				!"0".equals(protectedStr);
	}

	@Override
	public final String toString() {
		return "Categoria [hasBanner=" + hasBanner + ", type=" + type
				+ ", title=" + title + ", protectedStr=" + protectedStr
				+ ", icon=" + icon + ", enabled=" + enabled
				+ ", extraData=" + extraData + "]";
	}

	public final boolean hasNullField() {
		boolean result = type.equals("null");
		result = title.equals("null") || result;
		result = protectedStr.equals("null") || result;
		result = icon.equals("null") || result;

		// Removes at most one extra entry per call, the first whose key or value equals "null",
		// and then stops the scan.
		Iterator<Map.Entry<String, Object>> it = extraData.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> pairs = it.next();

			if (pairs.getValue().equals("null") || pairs.getKey().equals("null")) {
				it.remove();
				result = true; break;
			}
		}

		return result; 
	}

}
