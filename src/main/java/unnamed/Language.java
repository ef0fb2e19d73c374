/*
 * Immutable record of one language entry, whose alias fields share references with lang and flag.
 */
package unnamed;

/**
 * One entry of pref "language_list" ({id, lang, name, flag}). id is the advertiser id for that
 * language; lang is the content language code. Other names callers use: code/contentLang = lang,
 * flagPath/flagIconPath = flag (path of the flag image on the server).
 */
public final class Language {

	public final String id, lang, name, flag;
	public final String code, contentLang, flagPath, flagIconPath;

	public Language(String id, String lang, String name, String flag) {
		this.id = id;
		// Chained assignment gives the three names one value, and final keeps them equal.
		this.lang = code = contentLang = lang;
		this.name = name;
		this.flag = flagPath = flagIconPath = flag;
	}
}
