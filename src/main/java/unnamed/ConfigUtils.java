/*
 * Turns a stored JSON configuration into an AppConfig with a category tree, and offers the
 * screen-dependent helpers the rest of the app uses. saveConfig writes the server JSON and
 * selected fields to the default SharedPreferences, then clears the cached AppConfig. The next
 * getConfig runs loadConfig again, which builds the config with the locale-aware read* helpers and
 * the recursive parseCategories. The layout and activity selectors read numeric template fields
 * from that cached config and check isTablet first. The fonts, drawables, keyboard, date, hashing
 * and network helpers are independent static utilities.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder. Its cached fonts and cached AppConfig live in static fields, so every caller
 * in the process shares them.
 */
public final class ConfigUtils {
    public static Typeface defaultTypeface;

    private static Typeface toolsFont;
    private static Typeface categoriesFont;

    private static Typeface regularFont;
    private static Typeface mediumFont;
    private static Typeface boldFont;
    private static Typeface lightFont;

    /**
     * Each font getter loads its asset once, on the first call, and then returns the same Typeface
     * instance whatever Context is passed. Only the first call's Context is used to reach the
     * assets.
     */
    public static Typeface getCategoriesFont(Context context) {
        if (categoriesFont  == null) {
            categoriesFont = Typeface.createFromAsset(context.getAssets(), "fonts/bluumi-categories.ttf");
        }

        return categoriesFont;
    }

    public static Typeface getToolsFont(Context context) {
        if (toolsFont  == null) {
            toolsFont = Typeface.createFromAsset(context.getAssets(), "fonts/bluumi-tools.ttf");
        }

        return toolsFont;
    }

    public static Typeface getMediumFont(Context context) {
        if(mediumFont == null){
            mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        }

        return mediumFont;
    }

    public static Typeface getBoldFont(Context context) {
        if(boldFont == null){
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }

        return boldFont;
    }

    public static Typeface getRegularFont(Context context) {
        if(regularFont == null){
            regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }

        return regularFont;
    }

    public static Typeface getLightFont(Context context) {
        if(lightFont == null){
            lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        }

        return lightFont;
    }

    // Names other callers use for the getters above: text faces and icon-font glyphs.
    public static Typeface getTitleTypeface(Context context) { return getBoldFont(context); }
    public static Typeface getBodyFont(Context context) { return getRegularFont(context); }
    /**
     * The button, arrow and alternate faces all resolve to the tools icon font, so they share one
     * cached instance. Changing that font changes all three.
     */
    public static Typeface getButtonTypeface(Context context) { return getToolsFont(context); }
    public static Typeface getArrowIconTypeface(Context context) { return getToolsFont(context); }
    public static Typeface getAlternateTypeface(Context context) { return getToolsFont(context); }
    /**
     * Icon, cart icon and the plain getTypeface all resolve to the categories icon font, not to a
     * text face.
     */
    public static Typeface getIconTypeface(Context context) { return getCategoriesFont(context); }
    public static Typeface getCartIconTypeface(Context context) { return getCategoriesFont(context); }
    public static Typeface getTypeface(Context context) { return getCategoriesFont(context); }

    /**
     * The parsed configuration shared by all callers. It is null until getConfig or loadConfig
     * runs, and saveConfig resets it to null so the stored JSON is parsed again.
     */
    private static AppConfig config;

    /**
     * Lazily parses on first use. Later calls return the cached object until saveConfig clears it,
     * so settings saved in between are only seen after that reset.
     */
    public static AppConfig getConfig(Context context) {
        if (config == null) loadConfig(context);
        return config;
    }

    /**
     * Builds the configuration in a fixed order: locale block, "config", "style", "info", then
     * "categoriesNew". A JSONException at any step abandons the rest of the parse but keeps
     * whatever the builder already holds. The tablet override and the assignment to the cache then
     * still run.
     */
    public static void loadConfig(Context context) {
        AppConfigBuilder configBuilder = new AppConfigBuilder();

        // Reads the same preference key that saveConfig writes, so a configuration only exists
        // here after a successful save with "update" set to "yes".
        String fullNewJsonConfig = PreferenceManager.getDefaultSharedPreferences(context).getString("fullNewJsonConfig", "");

        // Set before parsing, so an empty or broken JSON still gives a (root-only) tree.
        TreeWrapper<Category> wrapper = new TreeWrapper<Category>(new Category(0, false, "none", "ROOT", "", "", true));
        configBuilder.categoryTree = wrapper;

        try {
            JSONObject fullConfig = new JSONObject(fullNewJsonConfig);

            JSONObject appLocalObject = null;
            // The locale block is keyed by language code. On a device whose language is "es", only
            // fullConfig.locale.es is used. Every later localized read falls back to the
            // unlocalized value when this stays null.
            if (fullConfig.has("locale")) {
                JSONObject localeObject = fullConfig.getJSONObject("locale");

                // getLanguage gives only the language part, so regional variants of one language
                // share the same locale entry.
                String appLocalStr = context.getResources().getConfiguration().locale.getLanguage();

                if (appLocalStr != null && !TextUtils.isEmpty(appLocalStr) && localeObject.has(appLocalStr)) {
                    appLocalObject = localeObject.getJSONObject(appLocalStr);
                }
            }


            // Each field is assigned only when its read returns non-null. An absent, unreadable or
            // unparsable value leaves whatever default AppConfigBuilder already holds.
            if (fullConfig.has("config")) {
                JSONObject configObject = fullConfig.getJSONObject("config");

                String caption = readString(configObject, "caption", true);
                if (caption != null) configBuilder.caption = caption;

                Integer idAdvertiser = readInt(configObject, "idAdvertiser", true);
                if (idAdvertiser != null) configBuilder.idAdvertiser = idAdvertiser;

                Integer idApplication = readInt(configObject, "idApplication", true);
                if (idApplication != null) configBuilder.idApplication = idApplication;

                String nameB = readString(configObject, "nameB", true);
                if (nameB != null) configBuilder.nameB = nameB;

                String logoB = readString(configObject, "logoB", true);
                if (logoB != null) configBuilder.logoB = logoB;

                String webB = readString(configObject, "webB", true);
                if (webB != null) configBuilder.webB = webB;

                String bgType = readString(configObject, "bgType", true);
                if (bgType != null) configBuilder.bgType = bgType;

                String versionBg = readString(configObject, "versionBg", true);
                if (versionBg != null) configBuilder.versionBg = versionBg;

                String bundleName = readString(configObject, "bundleName", true);
                if (bundleName != null) configBuilder.bundleName = bundleName;

                String marketName = readString(configObject, "marketName", true);
                if (marketName != null) configBuilder.marketName = marketName;

                String xtifyKey = readString(configObject, "xtifyKey", true);
                if (xtifyKey != null) configBuilder.xtifyKey = xtifyKey;

                String appIdiOS = readString(configObject, "appIdIos", true);
                if (appIdiOS != null) configBuilder.appIdIos = appIdiOS;

                String version = readString(configObject, "version", true);
                if (version != null) configBuilder.version = version;

                // Booleans here go through readBoolean. Any non-empty value other than the text
                // "0" reads as true, so "1" and "false" both become true.
                Boolean registerWizard = readBoolean(configObject, "registerWizard", true);
                if (registerWizard != null) configBuilder.registerWizard = registerWizard;

                // readLong treats numbers and numeric strings alike: 1500 and "1500" both give
                // 1500L. Empty or non-numeric text leaves the builder's value.
                Long expirationDate = readLong(configObject, "expirationDate");
                if (expirationDate != null) configBuilder.expirationDate = expirationDate;

                // This value can be replaced below: on a tablet the project type is always forced
                // to 1, whatever the JSON says.
                Integer projectType = readInt(configObject, "projectType", true);
                if (projectType != null) configBuilder.setProjectType(projectType);

                Integer idBannerCategory = readInt(configObject, "idBannerCategory", true);
                if (idBannerCategory != null) configBuilder.idBannerCategory = idBannerCategory;

                Boolean showMainBanner = readBoolean(configObject, "showMainBanner", true);
                if (showMainBanner != null) configBuilder.showMainBanner = showMainBanner;

                Boolean geoAlerts = readBoolean(configObject, "geoAlerts", true);
                if (geoAlerts != null) configBuilder.geoAlerts = geoAlerts;

                Boolean loyalty = readBoolean(configObject, "loyalty", true);
                if (loyalty != null) configBuilder.loyalty = loyalty;

                Boolean shop = readBoolean(configObject, "shop", true);
                if (shop != null) configBuilder.shop = shop;

                String appLang = readString(configObject, "app_lang", true);
                if (appLang != null) configBuilder.appLang = appLang;

                String contentLang = readString(configObject, "content_lang", true);
                if (contentLang != null) configBuilder.contentLang = contentLang;
            }

            // Colours are stored as strings and not validated here. They are parsed later, by
            // callers such as resolveColor or the drawable builders.
            if (fullConfig.has("style")) {
                JSONObject styleObject = fullConfig.getJSONObject("style");

                String mainColorHEX = readString(styleObject, "mainColorHEX", true);
                if (mainColorHEX != null) configBuilder.mainColorHex = mainColorHEX;

                String hoverColorHEX = readString(styleObject, "hoverColorHEX", true);
                if (hoverColorHEX != null) configBuilder.hoverColorHex = hoverColorHEX;

                String foregroundHEX = readString(styleObject, "foregroundHEX", true);
                if (foregroundHEX != null) configBuilder.foregroundHex = foregroundHEX;
            }

            // Info fields prefer the localized copy in locale.<lang>.info and fall back to the
            // top-level "info" object field by field. A partly translated block therefore mixes
            // both sources.
            if (fullConfig.has("info")) {
                JSONObject infoObject = fullConfig.getJSONObject("info");

                JSONObject lowerObject = null;
                if (appLocalObject != null && appLocalObject.has("info")) {
                    lowerObject = appLocalObject.getJSONObject("info");
                }

                // A localized value that is present but empty still wins, because
                // readStringWithFallback only falls back on null.
                String title = readStringWithFallback(lowerObject, infoObject, "title");
                if (title != null) {
                    configBuilder.title = title;
                }

                String description = readStringWithFallback(lowerObject, infoObject, "description");
                if (description != null) {
                    configBuilder.description = description;
                }

                String phone = readStringWithFallback(lowerObject, infoObject, "phone");
                if (phone != null) {
                    configBuilder.phone = phone;
                }

                String lat = readStringWithFallback(lowerObject, infoObject, "locationLatitude");
                if (lat != null) {
                    configBuilder.locationLatitude = lat;
                }

                String lon = readStringWithFallback(lowerObject, infoObject, "locationLongitude");
                if (lon != null) {
                    configBuilder.locationLongitude = lon;
                }

                String address = readStringWithFallback(lowerObject, infoObject, "address");
                if (address != null) {
                    configBuilder.address = address;
                }

                // Unlike the other info fields, email is passed to the builder even when it is
                // null, so the builder method decides what a missing email means.
                configBuilder.email(readStringWithFallback(lowerObject, infoObject, "email"));

                String webpage = readStringWithFallback(lowerObject, infoObject, "webpage");
                if (webpage != null) {
                    configBuilder.webpage = webpage;
                }

                String facebook = readStringWithFallback(lowerObject, infoObject, "facebook");
                if (facebook != null) {
                    configBuilder.facebook = facebook;
                }

                String twitter = readStringWithFallback(lowerObject, infoObject, "twitter");
                if (twitter != null) {
                    configBuilder.twitter = twitter;
                }

                String instagram = readStringWithFallback(lowerObject, infoObject, "instagram");
                if (instagram != null) {
                    configBuilder.instagram = instagram;
                }

                String linkedin = readStringWithFallback(lowerObject, infoObject, "linkedin");
                if (linkedin != null) {
                    configBuilder.linkedin = linkedin;
                }
            }

            Map<String, TreeNode> map = new HashMap<String, TreeNode>();

            map.put("0", wrapper.root);

            // Categories are parsed straight into the root node. Localized overrides come from the
            // same per-language object, keyed by category id.
            if (fullConfig.has("categoriesNew")) {
                JSONArray categoriesArray = fullConfig.getJSONArray("categoriesNew");
                parseCategories(appLocalObject, categoriesArray, wrapper.root, configBuilder);
            }
        } catch (JSONException e) {
            // A parse failure is only printed. The config built so far, possibly just the
            // root-only tree, still replaces the cache below.
            e.printStackTrace();
        }

        // Runs after parsing and outside the try, so it applies even when the JSON was empty or
        // broken.
        if (isTablet(context)) {
            configBuilder.setProjectType(1);
        }

        // The builder is turned into the immutable result only here. Anything the builder
        // collected during category parsing, such as tags and protected nodes, goes into this one
        // object.
        config = new AppConfig(configBuilder);
    }

    /**
     * Reads the localized object first without flagging errors, then the base object with errors
     * flagged. For example, with lower {"title":"Hola"} and upper {"title":"Hello"} the result is
     * "Hola"; if lower lacks "title", it is "Hello".
     */
    private static String readStringWithFallback(JSONObject lowerObject, JSONObject upperObject, String fieldName) {
        String value = readString(lowerObject, fieldName, false);
        if (value == null) {
            value = readString(upperObject, fieldName, true);
        }
        return value;
    }

    /**
     * Returns null when the object itself is null, the field is absent, or getString fails.
     * Callers treat null as "keep the default". getString also stringifies numbers and booleans,
     * so 5 comes back as "5".
     */
    private static String readString(JSONObject fullConfig, String fieldName, boolean showError) {
        String value = null;
        if (fullConfig != null) {
            if (fullConfig.has(fieldName)) {
                try {
                    value = fullConfig.getString(fieldName);
                } catch (JSONException e) {
                    if (showError) {
                        String message = "Error en el campo: " + fieldName;
                    }

                }
            } else if (showError) {
                String message = "No existe el campo: " + fieldName;
            }
        }

        return value;
    }

    /**
     * Returns null when the field is absent or the object is null. If the field exists but is not
     * an array, or an element cannot be read, it still returns null, because the catch path
     * returns the local that was never reassigned.
     */
    private static List<String> readStringList(JSONObject fullConfig, String fieldName, boolean showError) {
        if (fullConfig != null) {
            if (fullConfig.has(fieldName)) {
                List<String> list = null;
                try {
                    // The list is filled in place. Only a fully read array is returned through the
                    // inner return.
                    list = new ArrayList<String>();

                    JSONArray questionsArray = fullConfig.getJSONArray(fieldName);

                    for (int j = 0; j < questionsArray.length(); j++) {
                        String question = questionsArray.getString(j);
                        list.add(question);
                    }

                    return list;
                } catch(JSONException e) {
                    if (showError) {
                        String message = "Error en el campo: " + fieldName;
                    }
                }

                return list;
            } else if (showError) {
                String message = "No existe el campo: " + fieldName;
            }
        }

        return null;
    }

    /**
     * Same locale-first order as readStringWithFallback, with each side parsed through readInt.
     */
    private static Integer readIntWithFallback(JSONObject lowerObject, JSONObject upperObject, String fieldName) {
        Integer value = readInt(lowerObject, fieldName, false);
        if (value == null) {
            value = readInt(upperObject, fieldName, true);
        }

        return value;
    }

    /**
     * Reads the value as text and parses it, so both 42 and "42" give 42. Empty text, non-numeric
     * text such as "4.5", or values beyond the int range give null.
     */
    private static Integer readInt(JSONObject fullConfig, String fieldName, boolean showError) {
        Integer value = null;
        if (fullConfig != null) {


            if (fullConfig.has(fieldName)) {
                try {
                    // getString is used instead of getInt so that numeric strings from the server
                    // parse the same way as JSON numbers.
                    String valueStr = fullConfig.getString(fieldName);

                    if (!TextUtils.isEmpty(valueStr)) {
                        value = Integer.parseInt(valueStr);
                    } else {
                        if (showError) {
                            String message = "Campo vacío: " + fieldName;
                        }
                    }

                } catch (JSONException e) {
                    if (showError) {
                        String message = "Error en el campo: " + fieldName;
                    }
                } catch(NumberFormatException e){
                    if (showError) {
                        String message = "Error parseando a entero: " + fieldName;
                    }
                }
            } else if (showError) {
                String message = "No existe el campo: " + fieldName;
            }
        }

        return value;


    }

    /**
     * Same text-then-parse approach as readInt but for long values. It has no showError switch, so
     * every failure path simply yields null.
     */
    private static Long readLong(JSONObject fullConfig, String fieldName) {
        Long value = null;
        if (fullConfig != null) {
            if (fullConfig.has(fieldName)) {
                try {
                    String valueStr = fullConfig.getString(fieldName);

                    if (!TextUtils.isEmpty(valueStr)) {
                        value = Long.parseLong(valueStr);
                    } else {
                        String message = "Campo vacío: " + fieldName;
                    }
                } catch (JSONException e) {
                    String message = "Error en el campo: " + fieldName;
                } catch(NumberFormatException e){
                    String message = "Error parseando a long: " + fieldName;
                }
            } else {
                String message = "No existe el campo: " + fieldName;
            }
        }

        return value;
    }

    /**
     * Locale-first boolean read. A false from the localized object is kept, because only null
     * triggers the fallback.
     */
    private static Boolean readBooleanWithFallback(JSONObject lowerObject, JSONObject upperObject, String fieldName) {
        Boolean value = readBoolean(lowerObject, fieldName, false);
        if (value == null) {
            value = readBoolean(upperObject, fieldName, true);
        }

        return value;
    }

    /**
     * Two rules apply. The field "enabled" must be a real boolean or a "true"/"false" string. Any
     * other field is true unless its text is exactly "0". Empty text or a failed read gives null,
     * and the caller keeps its default.
     */
    private static Boolean readBoolean(JSONObject fullConfig, String fieldName, boolean showError) {
        Boolean value = null;
        if (fullConfig != null) {
            if (fullConfig.has(fieldName)) {
                try {
                    String valueStr = fullConfig.getString(fieldName);

                    if (!TextUtils.isEmpty(valueStr)) {
                        // For "enabled", a value such as 1 makes getBoolean throw. The catch then
                        // returns null, and parseCategories keeps its default of true.
                        if (fieldName.equals("enabled")) {
                            if (fullConfig.getBoolean(fieldName) == true) {
                                value = true;
                            } else {
                                value = false;
                            }
                        } else {
                            // XOR with true negates the comparison: "0" gives false, while "1",
                            // "yes" or even "false" give true.
                            value = ("0".equals(valueStr) ^ true);
                        }
                    } else {
                        if (showError) {
                            String message = "Campo vacío: " + fieldName;
                        }
                    }
                } catch (JSONException e) {
                    if (showError) {
                        String message = "Error en el campo: " + fieldName;
                    }
                }
            } else if (showError) {
                String message = "No existe el campo: " + fieldName;
            }
        }

        return value;
    }

    /**
     * Builds one tree level from categoriesArray under parent and recurses only into categories of
     * type "none". Nodes carrying a protected string are set aside in configBuilder.protectedNodes
     * instead of being attached. langObject is the whole per-language object and is passed
     * unchanged to every level.
     */
    private static void parseCategories(JSONObject langObject, JSONArray categoriesArray, TreeNode<Category> parent, AppConfigBuilder configBuilder) {
        List<JSONObject> newNodes = new ArrayList<JSONObject>();
        // The first pass only collects entries that are JSON objects. Non-object elements are
        // dropped silently, so one bad entry does not stop its siblings from being parsed.
        for (int i = 0; i < categoriesArray.length(); i++) {
            try {
                JSONObject jsonObject = categoriesArray.getJSONObject(i);
                newNodes.add(jsonObject);
            } catch (JSONException ignored) {
            }
        }

        // Defaults used when a field is missing: id 0, no banner, type "none", enabled true. A
        // category without an id therefore looks up the localized entry "0".
        for (JSONObject categoryObject : newNodes) {
            int idCategory = 0;
            boolean banner = false;
            String type = "none";
            boolean enabled = true;

            // The id comes only from the unlocalized object. It picks the localized override, e.g.
            // id 12 reads langObject.get("12").
            Integer idValue = readInt(categoryObject, "id", true);
            if (idValue != null) idCategory = idValue;

            JSONObject upperObject = null;

            // If the localized entry exists but is not an object, the failure is swallowed and the
            // category uses only its own fields.
            if (langObject != null && langObject.has(String.valueOf(idCategory))) {
                try {
                    upperObject = langObject.getJSONObject(String.valueOf(idCategory));
                } catch (JSONException ignored) {

                }
            }

            Boolean bannerValue = readBooleanWithFallback(upperObject, categoryObject, "banner");
            if (bannerValue != null) {
                banner = bannerValue;
            }

            // An empty type string counts as missing, so it becomes "none" and the category can
            // hold subcategories.
            String typeValue = readStringWithFallback(upperObject, categoryObject, "type");
            if (typeValue != null && !TextUtils.isEmpty(typeValue)) {
                type = typeValue;
            }

            String titleValue = readStringWithFallback(upperObject, categoryObject, "title");
            String title = "";
            if (titleValue != null && !TextUtils.isEmpty(titleValue)) {
                title = titleValue;
            }

            // "0" and a missing value both become the empty string. Any other text, such as
            // "1234", is kept as the protected string and later decides whether the node is set
            // aside.
            String protectedValue = readStringWithFallback(upperObject, categoryObject, "protected");
            String pStr;
            if (protectedValue == null || "0".equals(protectedValue)) {
                pStr = "";
            } else {
                pStr = protectedValue;
            }

            String iconValue = readStringWithFallback(upperObject, categoryObject, "icon");
            String icon;
            if (iconValue == null || TextUtils.isEmpty(iconValue)) {
                icon = "";
            } else {
                icon = iconValue;
            }

            // "enabled" goes through the strict boolean rule in readBoolean, unlike banner and the
            // other flags.
            Boolean enabledValue = readBooleanWithFallback(upperObject, categoryObject, "enabled");
            if (enabledValue != null) {
                enabled = enabledValue;
            }

            // Type-specific values go into p.params after construction. The branch below chooses
            // which keys are set, and unknown types get none.
            Category p = new Category(idCategory, banner, type, title, pStr, icon, enabled);
            TreeNode<Category> current = new TreeNode<Category>(p);

            // Only "none" categories act as containers. Subcategories under any other type are
            // ignored, and their ids are never seen.
            if (type.equals("none")) {
                if (categoryObject.has("subcategories")) {
                    try {
                        JSONArray subCategoriesArray = categoryObject.getJSONArray("subcategories");
                        // Recursion passes the same langObject, so localized overrides for nested
                        // categories are looked up by id in the same flat map.
                        parseCategories(langObject, subCategoriesArray, current, configBuilder);
                    } catch (JSONException ignored) {
                    }
                }
            } else if (type.equals("static")) {
                // Static pages store title and description as strings, defaulting to empty so
                // readers of params never get null for these keys.
                String staticTitle = readStringWithFallback(upperObject, categoryObject, "staticTitle");
                if (staticTitle == null || TextUtils.isEmpty(staticTitle)) {
                    staticTitle = "";
                }

                String staticDescription = readStringWithFallback(upperObject, categoryObject, "staticDescription");
                if (staticDescription == null || TextUtils.isEmpty(staticDescription)) {
                    staticDescription = "";
                }

                p.params.put("staticTitle", staticTitle);
                p.params.put("staticDescription", staticDescription);
            } else if (type.equals("push")) {
                // push and calendar store the same three keys: a target idCategory, defaulting to
                // 0, and the loyalty and comments flags, defaulting to false.
                Integer idCategoryValue = readIntWithFallback(upperObject, categoryObject, "idCategory");
                int idCategoryPush = 0;
                if (idCategoryValue != null) {
                    idCategoryPush = idCategoryValue;
                }

                Boolean loyaltyValue = readBooleanWithFallback(upperObject, categoryObject, "loyalty");
                boolean loyalty = false;
                if (loyaltyValue != null) {
                    loyalty = loyaltyValue;
                }

                Boolean commentsValue = readBooleanWithFallback(upperObject, categoryObject, "comments");
                boolean comments = false;
                if (commentsValue != null) {
                    comments = commentsValue;
                }

                p.params.put("idCategory", idCategoryPush);
                p.params.put("loyalty", loyalty);
                p.params.put("comments", comments);

                // A tag is registered only when p.hasNullField() is false. The tag is the target
                // id as text, e.g. 37 becomes "37"; appending "" does not change it.
                if (!p.hasNullField()) {
                    configBuilder.addTag(String.valueOf(idCategoryPush) + "");
                }
            } else if (type.equals("youtube")) {
                String userValue = readStringWithFallback(upperObject, categoryObject, "user");
                String user = "";
                if (userValue != null && !TextUtils.isEmpty(userValue)) {
                    user = userValue;
                }

                p.params.put("user", user);
            } else if (type.equals("quality")) {
                // Quality categories keep a questionnaire id and a question list. The list is
                // taken whole from one source and never merged.
                String qaIdValue = readStringWithFallback(upperObject, categoryObject, "qaId");
                String qaId = "";
                if (qaIdValue != null && !TextUtils.isEmpty(qaIdValue)) {
                    qaId = qaIdValue;
                }

                // A localized list replaces the base list completely. If it is absent or
                // unreadable, the base list is read with errors flagged.
                List<String> questions = readStringList(upperObject, "questions", false);
                if (questions == null) {
                    questions = readStringList(categoryObject, "questions", true);
                }

                // An empty list stands in when neither source has questions, so readers of params
                // can iterate without a null check.
                if (questions == null) {
                    questions = new ArrayList<String>();
                }

                p.params.put("qaId", qaId);
                p.params.put("questions", questions);
            } else if (type.equals("audio")) {
                String urlValue = readStringWithFallback(upperObject, categoryObject, "url");
                String url = "";
                if (urlValue != null && !TextUtils.isEmpty(urlValue)) {
                    url = urlValue;
                }

                p.params.put("url", url);

                // Keyed by title: the players use the category title as fragment tag.
                MediaSource mediaSource = new MediaSource(p.title, url);

                // Each audio category overwrites audioSource, so the last one parsed in tree order
                // wins. audioUrls keeps every one, but two audio categories with the same title
                // share one entry, and the later URL replaces the earlier.
                configBuilder.audioSource = mediaSource;
                configBuilder.audioUrls.put(mediaSource.name, mediaSource.url);
            } else if (type.equals("video")) {
                String urlValue = readStringWithFallback(upperObject, categoryObject, "url");
                String url = "";
                if (urlValue != null && !TextUtils.isEmpty(urlValue)) {
                    url = urlValue;
                }

                p.params.put("url", url);
            } else if (type.equals("rss")) {
                String urlValue = readStringWithFallback(upperObject, categoryObject, "url");
                String url = "";
                if (urlValue != null && !TextUtils.isEmpty(urlValue)) {
                    url = urlValue;
                }

                p.params.put("url", url);
            } else if (type.equals("web")) {
                String urlValue = readStringWithFallback(upperObject, categoryObject, "url");
                String url = "";
                if (urlValue != null && !TextUtils.isEmpty(urlValue)) {
                    url = urlValue;
                }

                p.params.put("url", url);
            } else if (type.equals("map")) {
                // Map categories store only their map id, empty when missing.
                String mapIdValue = readStringWithFallback(upperObject, categoryObject, "mapId");
                String mapId = "";
                if (mapIdValue != null && !TextUtils.isEmpty(mapIdValue)) {
                    mapId = mapIdValue;
                }

                p.params.put("mapId", mapId);
            } else if (type.equals("calendar")) {
                // Calendar uses the same params as push, and its tag goes into the same builder
                // set.
                Integer idCategoryValue = readIntWithFallback(upperObject, categoryObject, "idCategory");
                int idCategory2 = 0;
                if (idCategoryValue != null) {
                    idCategory2 = idCategoryValue;
                }

                Boolean loyaltyValue = readBooleanWithFallback(upperObject, categoryObject, "loyalty");
                boolean loyalty = false;
                if (loyaltyValue != null) {
                    loyalty = loyaltyValue;
                }

                Boolean commentsValue = readBooleanWithFallback(upperObject, categoryObject, "comments");
                boolean comments = false;
                if (commentsValue != null) {
                    comments = commentsValue;
                }

                p.params.put("idCategory", idCategory2);
                p.params.put("loyalty", loyalty);
                p.params.put("comments", comments);

                if (!p.hasNullField()) {
                    configBuilder.addTag(String.valueOf(idCategory2) + "");
                }
            } else if (type.equals("gallery")) {
                // Gallery keeps only the target id. No loyalty or comments flags are stored and no
                // tag is added.
                Integer idCategoryValue = readIntWithFallback(upperObject, categoryObject, "idCategory");
                int idCategory2 = 0;
                if (idCategoryValue != null) {
                    idCategory2 = idCategoryValue;
                }

                p.params.put("idCategory", idCategory2);

            }

            // Runs for every type after its params are set. A protected node is never linked to
            // parent and its parent field stays unset, though any subcategories already parsed
            // stay under it.
            if (!p.hasProtectedStr()) {
                parent.children.add(current);
                current.parent = parent;
            } else {
                configBuilder.protectedNodes.add(current);
            }
        }
    }

    /**
     * Always returns the same chat layout. Calling getConfig still loads and caches the
     * configuration as a side effect.
     */
    public static int getChatLayout(Context context) {
        int pushCategoryId = getConfig(context).pushCategoryId;

        return R.layout.activity_chat;
    }

    /**
     * Tablets always get the tablet list layout. On phones calendarCategoryId picks variants 2 to
     * 4, while 1 and any other value keep the m1 default.
     */
    public static int getNotificationListLayout(Context context) {
        int layout = R.layout.activity_notification_list_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_notification_list_m1_tablet;
        } else {
            if (getConfig(context).calendarCategoryId == 1) {
            } else if (getConfig(context).calendarCategoryId == 2) {
                layout = R.layout.activity_notification_list_m2;
            } else if (getConfig(context).calendarCategoryId == 3) {
                layout = R.layout.activity_notification_list_m3;
            } else if (getConfig(context).calendarCategoryId == 4) {
                layout = R.layout.activity_notification_list_m4;
            }
        }

        return layout;
    }

    public static int getGalleryNotificationListLayout(Context context) {
        int layout = R.layout.activity_gallery_notification_list_m1;

        if (isTablet(context)) {
            layout = R.layout.gallery_tablet;
        } else {
            if (getConfig(context).calendarCategoryId == 1) {
            } else if (getConfig(context).calendarCategoryId == 2) {
                layout = R.layout.activity_gallery_notification_list_m2;
            } else if (getConfig(context).calendarCategoryId == 3) {
                layout = R.layout.activity_gallery_notification_list_m3;
            } else if (getConfig(context).calendarCategoryId == 4) {
                layout = R.layout.activity_gallery_notification_list_m4;
            }
        }

        return layout;
    }

    /**
     * Unlike the other list selectors this one has no tablet branch, so tablets get the same
     * template choice as phones.
     */
    public static int getCalendarNotificationListLayout(Context context) {
        int layout = R.layout.activity_calendario_notification_list_m1;

        if (getConfig(context).calendarCategoryId == 1) {
        } else if (getConfig(context).calendarCategoryId == 2) {
            layout = R.layout.activity_calendario_notification_list_m2;
        } else if (getConfig(context).calendarCategoryId == 3) {
            layout = R.layout.activity_calendario_notification_list_m3;
        } else if (getConfig(context).calendarCategoryId == 4) {
            layout = R.layout.activity_calendario_notification_list_m4;
        }

        return layout;
    }

    /**
     * The list item row is chosen from listItemTemplate, not from calendarCategoryId, so rows and
     * list screens can use different template numbers.
     */
    public static int getNotificationListItemLayout(Context context) {
        int layout = R.layout.notification_list_item_m1;

        if (isTablet(context)) {
            layout = R.layout.notification_list_item_m1_tablet;
        } else {
            if (getConfig(context).listItemTemplate == 1) {
            } else if (getConfig(context).listItemTemplate == 2) {
                layout = R.layout.notification_list_item_m2;
            } else if (getConfig(context).listItemTemplate == 3) {
                layout = R.layout.notification_list_item_m3;
            } else if (getConfig(context).listItemTemplate == 4) {
                layout = R.layout.notification_list_item_m4;
            }
        }

        return layout;
    }

    /**
     * Returns the activity class to start for a notification detail. On tablets detail is shown in
     * MainActivityTablet. On phones cardCategoryId 1 to 4 selects a package variant, and other
     * values keep the first variant.
     */
    public static Class<?> getDetailNotificationActivity(Context context) {
        Class<?> mClass = DetailNotificationActivity.class;

        if (isTablet(context)) {
            mClass = MainActivityTablet.class;
        } else {
            if (getConfig(context).cardCategoryId == 1) {
                mClass = DetailNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 2) {
                mClass = net.bridario.core.v1.m2.ui.DetailNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 3) {
                mClass = net.bridario.core.v1.m3.ui.DetailNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 4) {
                mClass = net.bridario.core.v1.m4.ui.DetailNotificationActivity.class;
            }
        }

        return mClass;
    }

    /**
     * Same selection rule as getDetailNotificationActivity, applied to the loyalty detail
     * activities.
     */
    public static Class<?> getDetailFidelizacionActivity(Context context) {
        Class<?> mClass = DetailFidelizacionNotificationActivity.class;

        if (isTablet(context)) {
            mClass = MainActivityTablet.class;
        } else {
            if (getConfig(context).cardCategoryId == 1) {
                mClass = DetailFidelizacionNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 2) {
                mClass = net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 3) {
                mClass = net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity.class;
            } else if (getConfig(context).cardCategoryId == 4) {
                mClass = net.bridario.core.v1.m4.ui.DetailFidelizacionNotificationActivity.class;
            }
        }
        return mClass;
    }

    /**
     * templateType 2 to 4 choose matching layouts. 1, 5 and any other value all end at the m1
     * default, since the empty branches change nothing. This selector ignores tablets.
     */
    public static int getGalleryLayout(Context context) {
        int layout = R.layout.activity_gallery_m1;

        if (getConfig(context).templateType == 1) {
        } else if (getConfig(context).templateType == 2) {
            layout = R.layout.activity_gallery_m2;
        } else if (getConfig(context).templateType == 3) {
            layout = R.layout.activity_gallery_m3;
        } else if (getConfig(context).templateType == 4) {
            layout = R.layout.activity_gallery_m4;
        } else {
            if (getConfig(context).templateType == 5) {
            }
        }

        return layout;
    }

    /**
     * The remaining screen selectors share one shape: tablets get a fixed layout, and phones map
     * templateType 2 to 4 to variants with m1 otherwise. For example, templateType 3 on a phone
     * gives activity_rss_m3.
     */
    public static int getRssLayout(Context context) {
        int layout = R.layout.activity_rss_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_rss_tablet_m1;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_rss_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_rss_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_rss_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getQualityLayout(Context context) {
        int layout = R.layout.activity_quality_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_quality_tablet_m1;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_quality_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_quality_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_quality_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getListSurveyLayout(Context context) {
        int layout = R.layout.activity_list_survey_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_list_survey_tablet_m1;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_list_survey_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_list_survey_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_list_survey_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getSurveyLayout(Context context) {
        int layout = R.layout.activity_survey_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_survey_tablet_m1;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_survey_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_survey_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_survey_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getFidelizacionLayout(Context context) {
        int layout = R.layout.activity_fidelizacion_m1;

        if (isTablet(context)) {
            layout = R.layout.fidelization_tablet_fragment;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_fidelizacion_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_fidelizacion_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_fidelizacion_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getCalendarLayout(Context context) {
        int layout = R.layout.activity_calendar_m1;

        if (isTablet(context)) {
            layout = R.layout.calendar_fragment;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_calendar_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_calendar_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_calendar_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    public static int getAlertasLayout(Context context) {
        int layout = R.layout.activity_alertas_m1;

        if (isTablet(context)) {
            layout = R.layout.activity_alertas_tablet_m1;
        } else {
            if (getConfig(context).templateType == 1) {
            } else if (getConfig(context).templateType == 2) {
                layout = R.layout.activity_alertas_m2;
            } else if (getConfig(context).templateType == 3) {
                layout = R.layout.activity_alertas_m3;
            } else if (getConfig(context).templateType == 4) {
                layout = R.layout.activity_alertas_m4;
            } else {
                if (getConfig(context).templateType == 5) {
                }
            }
        }

        return layout;
    }

    /**
     * Plain alias, so screens that use the English name get the same templateType rule.
     */
    public static int getAlertsLayoutId(Context context) {
        return getAlertasLayout(context);
    }

    /**
     * This alias goes to the notification-list variant, not to getGalleryLayout, so it follows
     * calendarCategoryId and the tablet check.
     */
    public static int getGalleryLayoutId(Context context) {
        return getGalleryNotificationListLayout(context);
    }

    /**
     * StateListDrawable uses the first state set that matches. The empty set matches everything,
     * so it must be added last; added first, the pressed and focused images would never show.
     */
    public static StateListDrawable createPressedFocusDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    /**
     * Alias with the same state order.
     */
    public static StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        return createPressedFocusDrawable(normalDrawable, pressedDrawable);
    }

    public static StateListDrawable createSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        return createPressedFocusDrawable(normalDrawable, pressedDrawable);
    }

    /**
     * Normal colour, and the pressed colour when pressed or focused.
     */
    public static StateListDrawable createGradient(int normalColor, int pressedColor) {
        return createPressedFocusDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * The parsed colour, or the parsed fallback if colorStr is not a valid colour.
     */
    public static int resolveColor(Context context, String colorStr, String fallbackColorStr) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a few colour names.
        // Anything else throws, and then the fallback is parsed instead.
        try {
            return Color.parseColor(colorStr);
        } catch (RuntimeException e) {
            // The fallback is not guarded, so an invalid fallback string makes this method throw.
            return Color.parseColor(fallbackColorStr);
        }
    }

    public static ColorDrawable createColorDrawable(Context context, String colorStr, String fallbackColorStr) {
        return new ColorDrawable(resolveColor(context, colorStr, fallbackColorStr));
    }

    /**
     * Builds the same pressed-focused-default state list as createPressedFocusDrawable, in the
     * same order.
     */
    public static StateListDrawable createPressedFocusDrawableAlt(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    /**
     * Uses a 7 dp corner radius with the same 1 dp border.
     */
    public static GradientDrawable createRoundedBorderDrawableDefault(Context context, String backgroundColorStr, String borderColorStr) {
        return createRoundedBorderDrawable(context, backgroundColorStr, borderColorStr, 7f);
    }

    /**
     * Both colours must be valid for Color.parseColor, or this throws. Sizes are in dp and are
     * converted for the device density.
     */
    public static GradientDrawable createRoundedBorderDrawable(Context context, String backgroundColorStr, String borderColorStr, float radius) {
        // The casts truncate. At density 1.5, a 1 dp border is 1.5 px and becomes 1 px; at density
        // 3, a 7 dp radius becomes 21 px.
        int borderWidth = (int) dpToPx(context, 1);
        int borderRadius = (int) dpToPx(context, radius);

        int borderColor = Color.parseColor(borderColorStr);
        int backColor = Color.parseColor(backgroundColorStr);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backColor);
        gradientDrawable.setCornerRadius(borderRadius);
        gradientDrawable.setStroke(borderWidth, borderColor);
        return gradientDrawable;
    }

    /**
     * A filled oval with no border. It takes its size from whatever view it is drawn in.
     */
    public static ShapeDrawable createOvalDrawable(String backgroundColorStr) {
        int backColor = Color.parseColor(backgroundColorStr);

        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());

        drawable.getPaint().setColor(backColor);

        return drawable;
    }

    /**
     * Multiplies dp by the display density: 8 dp at density 2.0 gives 16.0 px. The result is left
     * as a float for callers to round or truncate.
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Integer division shrinks the spacing as density rises. 480 dpi gives 480/160 = 3 and 8/3 =
     * 2. 160 dpi gives 8. 120 dpi gives 0, clamped to 1, so also 8.
     */
    public static int getGridSpacing(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int baseDpi = DisplayMetrics.DENSITY_DEFAULT;
        return 8 / Math.max(1, dpi / baseDpi);
    }

    /**
     * Counts parent links up to the root, then subtracts one so top-level categories are depth 0.
     * For example, root → A → B gives B a count of 2 and depth 1. The root itself also reports 0.
     * A protected node has no parent link, so it reports 0 too.
     */
    public static int getCategoryDepth(TreeNode<Category> node) {
        int c = 0;
        while (node.parent != null) {
            c++;
            node = node.parent;
        }

        if (c > 0) {
            return c - 1;
        } else {
            return c;
        }
    }

    /**
     * Stores the server JSON only when its "update" field is "yes". A missing "update", "config",
     * "style" or "info" throws and skips the remaining puts. Puts made before the throw are still
     * applied.
     */
    public static void saveConfig(Context context, String fullNewJsonConfig) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        try {
            JSONObject objConf = new JSONObject(fullNewJsonConfig);
            // getString throws when "update" is absent, so such a response changes nothing. The
            // cache is still cleared below.
            if (objConf.getString("update").equals("yes")) {
                edit.putString("fullNewJsonConfig", fullNewJsonConfig);

                JSONObject config = objConf.getJSONObject("config");
                copyStringToPrefs(edit, config, "idAdvertiser", "id");
                copyStringToPrefs(edit, config, "idApplication", "idApplication");
                copyStringToPrefs(edit, config, "version", "version");
                copyStringToPrefs(edit, config, "registerWizard", "need_register");
                copyStringToPrefs(edit, config, "expirationDate", "exp_date");
                copyStringToPrefs(edit, config, "xtifyKey", "xtify");
                copyStringToPrefs(edit, config, "appIdIos", "appIdIos");
                // Each copied value is stored under a different preference key than its JSON name.
                // The bundle name is also used to build the stored store link.
                String bundleName = copyStringToPrefs(edit, config, "bundleName", "bundle");
                edit.putString("market", "http://play.google.com/store/apps/details?id=net.bridario." + bundleName);
                copyStringToPrefs(edit, config, "nameB", "nameB");
                copyStringToPrefs(edit, config, "logoB", "logoB");
                copyStringToPrefs(edit, config, "webB", "webB");
                copyStringToPrefs(edit, config, "bgType", "bgType");
                copyStringToPrefs(edit, config, "versionBg", "versionBg");
                copyStringToPrefs(edit, config, "versionLogo", "logoVersion");

                // style and info are read only after all config fields are queued. If either is
                // missing, is_app_configured is never set, though the JSON and config fields are
                // still saved.
                JSONObject style = objConf.getJSONObject("style");
                copyStringToPrefs(edit, style, "mainColorHEX", "colorMain");

                JSONObject info = objConf.getJSONObject("info");
                copyStringToPrefs(edit, info, "email", "adv_email");

                // Set last, so it is true only when every required section was present.
                edit.putBoolean("is_app_configured", true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Applied outside the try, so any puts queued before a JSONException are committed as
        // well.
        ApplyPrefsHelper.apply(edit);
        config = null; // the next getConfig re-parses the stored JSON
    }

    /**
     * Returns the copied string, or null if sourceKey is absent, in which case nothing is stored.
     * A null destKey reads the value without storing it. getString throws, and the exception goes
     * to the caller, only when the value is null.
     */
    private static String copyStringToPrefs(SharedPreferences.Editor edit, JSONObject config, String sourceKey, String destKey) throws JSONException {
        String result = null;

        if (config.has(sourceKey)) {
            result = config.getString(sourceKey);

            if (destKey != null) {
                edit.putString(destKey, result);
            }
        } else {
            String message = "No se encuentra el campo: " + sourceKey;
        }

        return result;
    }

    /**
     * The transition override must follow startActivity to apply to this launch. The 30 ms
     * vibration calls the Vibrator service, which needs the VIBRATE permission.
     */
    public static void startActivityWithTransition(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);

        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);
    }

    /**
     * Same launch, transition and vibration as startActivityWithTransition.
     */
    public static void launchActivity(Activity activity, Intent intent) {
        startActivityWithTransition(activity, intent);
    }

    /**
     * Both identifiers come from SdkPrefs, so callers here need not know where they are stored.
     */
    public static String getAppKey(Context context) {
        return SdkPrefs.getAppKey(context);
    }

    public static String getXid(Context context) {
        return SdkPrefs.getXid(context);
    }

    /**
     * Short toast from a string resource id.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a parenthesised list of n positional placeholders for SQL. n = 3 gives "(?, ?, ?)";
     * zero or negative gives "()".
     */
    public static String buildPlaceholders(int n) {
        if (n <= 0) return "()";

        if (n == 1) return "(?)";

        final StringBuilder result = new StringBuilder();
        result.append("(?");

        // Starts at 1 because the first "?" is already in the builder without a leading comma.
        for(int i = 1; i < n; i++) {
            result.append(", ?");
        }

        result.append(")");
        return result.toString();
    }

    /**
     * Returns the lowercase hex form of the MD5 digest, always 32 characters. It returns the empty
     * string only if the platform lacks MD5. getBytes uses the platform default charset.
     */
    private static String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();

            StringBuilder hex = new StringBuilder();

            for (byte b : hash) {
                // Masking turns the signed byte into 0–255: byte -1 becomes 255, which is "ff".
                int i = b & 0xFF;

                StringBuilder builder = new StringBuilder(Integer.toHexString(i));
                // Pads single-digit values so each byte takes two characters: 10 gives "a" and
                // then "0a". Without it, the hex string would shift and comparisons would fail.
                while (builder.length() < 2) {
                    builder.insert(0, "0");
                }

                String s = builder.toString();
                hex.append(s);
            }

            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Appends the fixed suffix to the payload, hashes it with md5Hex, and compares the result to
     * serverHash exactly. The check is case-sensitive, so serverHash must be lowercase hex and
     * non-null.
     */
    public static boolean verifyHash(String serverHash, String payload) {
        String validateStr = payload + "YOUR_HASH_SALT";

        String validateHash = md5Hex(validateStr);

        return serverHash.equals(validateHash);
    }

    /**
     * Counts LARGE and XLARGE screen size classes as tablets. Every tablet branch in the selectors
     * above depends on this check.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the call to have
     * effect.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Forces the soft keyboard through a toggle, then gives the view focus so typed input reaches
     * it.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        view.requestFocus();
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" timestamp as GMT and prints it in the device's default zone,
     * e.g. 12:00:00 GMT becomes 14:00:00 on a device at GMT+2.
     */
    public static String convertGmtToLocal(String startDateString) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = null;

        try {
            date = dateFormatGmt.parse(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed is returned unchanged, so callers always get a
            // displayable string.
            return startDateString;
        }

        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same pattern as the input, so only the wall-clock value changes, not the format.
        dateFormatLocal.setTimeZone(TimeZone.getDefault());

        return dateFormatLocal.format(date);
    }

    /**
     * Reports true only when an active network exists and is both available and connected. No
     * active network returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();

        if (net != null && net.isAvailable() && net.isConnected()) available = true;

        return available;
    }
}
