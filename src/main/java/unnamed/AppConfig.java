/*
 * Holds one snapshot of the app settings in final fields, copied from an AppConfigBuilder by the
 * constructor. Most builder values are written under several field names at once; for example
 * mainColorHex fills sixteen colour fields plus language, so every alias reads the same value. The
 * constructor also walks the category tree and the builder's protected nodes recursively to fill
 * two lookup maps. Collections and objects such as tags, audioUrls, the category tree and
 * audioSource are assigned by reference, so they stay shared with the builder.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AppConfig {

    // values
    public final String title;
    public final int priority;
    public final int maxCount;
    public final String subtitle;
    public final String body;
    public final String imageUrl;
    public final String actionUrl;
    public final String buttonText;
    public final String footer;
    public final String description;
    public final String summary;
    public final String subject;
    public final String header;
    public final boolean enabled;
    public final long timestamp;
    public final int count;
    public final boolean vibrate;
    public final boolean sound;
    public final String sender;
    public final boolean sticky;
    public final boolean silent;
    public final String senderName;
    public final String language;
    public final String region;
    public final String campaign;
    public final String source;
    public final String medium;
    public final String content;
    public final String term;
    public final String deepLink;
    public final String ref;
    public final String email;
    public final String color;
    public final String iconUrl;
    public final String link;
    public final String category;
    public final String tag;

    /**
     * Module ids computed by AppConfigBuilder.setProjectType; the builder constructor runs it with
     * 1, so all four are 1 unless projectType is set again.
     */
    public final int pushCategoryId ;
    public final int calendarCategoryId;
    public final int galleryCategoryId;
    public final int cardCategoryId;

    /**
     * The builder's audioUrls map itself, not a copy, so stream URLs added to the builder later
     * appear here as well.
     */
    public final HashMap<String, String> extras;
    /**
     * The builder's tag set itself, also exposed as enabledCategories, notificationCategoryIds and
     * pushTopics.
     */
    public final Set<String> tags;
    /**
     * The builder's category tree, also exposed as categoryTree; only the children of its root
     * node, and their descendants, are indexed.
     */
    public final TreeWrapper<Category> root;
    /**
     * Every category reachable from the tree or from a protected node, keyed by Category.id. A new
     * map for each instance, aliased by categories, categoriesByIndex and statics.
     */
    public final Map<Integer, Category> itemsById;
    /**
     * Maps the idCategory extra of push, calendar and gallery categories to their Category.id;
     * other types add nothing. Aliased by categoryIndexes, categoryIndexById and
     * categoryIndexByName.
     */
    public final Map<Integer, Integer> categoryIds;

    public final int theme; // config.projectType, like templateType

    /**
     * Raw projectType from the builder; theme and eighteen layout and font fields carry this same
     * value.
     */
    public final int templateType;

    // Builder values from the config JSON, under their own names and under the names callers use.
    // config.idAdvertiser / idApplication / xtifyKey (push SDK app key) / version
    public final int idAdvertiser, advertiserId;
    public final int idApplication, applicationId;
    public final String xtifyKey, appId, pushAppKey;
    public final String version, appVersion;
    // config.bundleName; appRateUrl is the store page built from it, as saveConfig's pref "market"
    public final String bundleName, appRateUrl;
    // config.nameB / logoB / webB (companyUrl: the link under the logoB image)
    public final String nameB, logoB, webB, companyUrl;
    // config.caption / bgType / versionBg / marketName / appIdIos / app_lang / content_lang / expirationDate
    public final String caption, bgType, versionBg, marketName, appIdIos, appLang, contentLang;
    /**
     * Copied unchanged from the builder, which starts it at 0; no unit conversion happens here.
     */
    public final long expirationDate;
    // config.projectType (1-10, 1 on tablets): templateType, theme, pushCategoryId and these
    public final int layoutVariant, menuVariant, menuStyle, styleType, template, templateId,
            themeType, themeStyle, designMode, layoutType, layoutStyle, listItemStyle,
            fontStyle, fontType, fontMode, font, fontId, O;
    // module layout m1-m4 (like calendar/gallery/cardCategoryId): projectType if 1-4, else 1
    public final int listItemTemplate, listStyle, layoutMode, dividerStyle, headerStyle, viewMode;
    // config.idBannerCategory (banner category; count above too)
    public final int idBannerCategory, categoryId;
    // config.registerWizard / showMainBanner / geoAlerts / loyalty / shop
    public final boolean registerWizard, registrationEnabled, loginEnabled;
    public final boolean showMainBanner, bannerEnabled, showBanner;
    public final boolean geoAlerts, geoEnabled, geopromosEnabled, gpsEnabled, locationServiceEnabled, p;
    public final boolean loyalty, loyaltyEnabled;
    public final boolean shop, shopEnabled;
    // style.mainColorHEX (language above too)
    public final String mainColorHex, primaryColor, mainColor, colorPrimary, colorMain, headerColor,
            headBarColor, headColor, themeColor, highlightColor, toolbarsBackgroundColor,
            normalColor, buttonStartColor, backgroundColor, eventColor, w;
    // style.hoverColorHEX
    public final String hoverColorHex, secondaryColor, pressedColor, colorSecondary, colorAccent,
            buttonEndColor;
    // style.foregroundHEX
    public final String foregroundHex, textColor, colorText, accentColor, contrastColor,
            tertiaryColor, titleColor, titleTextColor, headerTextColor, headBarTextColor,
            buttonTextColor, iconColor, dividerColor, eventTextColor, y;
    // info.title / description / email (title, description, email above too)
    public final String appName, shopName, appDescription;
    public final String contactEmail, destinataryEmail, emailAddress;
    // info.phone / webpage / address / locationLatitude / locationLongitude
    public final String phone, webpage, website, web, wwwUrl;
    public final String address, locationLatitude, latitude, locationLongitude, longitude;
    // info.facebook / twitter / instagram / linkedin (link buttons 1-4 in that order)
    public final String facebook, facebookUrl, firstLinkUrl, primaryLinkUrl;
    public final String twitter, twitterUrl, secondLinkUrl, secondaryLinkUrl;
    public final String instagram, instagramUrl, thirdLinkUrl, tertiaryLinkUrl, otherSocialUrl;
    public final String linkedin, linkedInUrl, linkedinUrl, fourthLinkUrl, quaternaryLinkUrl;
    // categoriesNew: the tree (root above too), categories by id, idCategory -> category id,
    // and the push/calendar idCategory strings (tags above too)
    public final TreeWrapper<Category> categoryTree;
    public final Map<Integer, Category> categories, categoriesByIndex, statics;
    public final Map<Integer, Integer> categoryIndexes, categoryIndexById, categoryIndexByName;
    public final Set<String> enabledCategories, notificationCategoryIds, pushTopics;
    // "audio" categories: the current stream (players overwrite url and tag) and URL by title
    // (extras above too)
    public final MediaSource audioSource, radio, currentStream, currentStreaming;
    public final HashMap<String, String> audioUrls, streamSources, streamingUrls, playerEntries;
    // No source in the config JSON: plain defaults
    public final String footerText = "", shareText = "", versionDetail = "", countryCode = "",
            expiredUrl = "", subdomain = "", appSubdomain = "", domainPrefix = "", appCode = "";

    /**
     * The byte is ignored; this overload only delegates, so both constructors build the same
     * object.
     */
    public AppConfig(final AppConfigBuilder builder, byte unused) {
        this(builder);
    }

    /**
     * Copies all values in one pass. Later reassignments of the builder's primitive or String
     * fields don't reach this object, but changes inside its shared collections and MediaSource
     * do.
     */
    public AppConfig(final AppConfigBuilder builder) {
        title = builder.title;
        priority = builder.priority;
        maxCount = builder.maxCount;
        subtitle = builder.subtitle;
        body = builder.body;
        imageUrl = builder.imageUrl;
        actionUrl = builder.actionUrl;
        buttonText = builder.buttonText;
        footer = builder.footer;
        description = builder.description;
        summary = builder.summary;
        subject = builder.subject;
        header = builder.header;
        enabled = builder.enabled;
        timestamp = builder.timestamp;
        count = builder.idBannerCategory; // notifications of this category are not shown
        vibrate = builder.vibrate;
        sound = builder.sound;
        sticky = builder.sticky;
        silent = builder.silent;
        sender = builder.sender;
        senderName = builder.senderName;
        language = builder.mainColorHex; // callers use it as the notification colour
        region = builder.region;
        deepLink = builder.deepLink;
        campaign = builder.campaign;
        source = builder.source;
        medium = builder.medium;
        content = builder.content;
        term = builder.term;
        ref = builder.ref;
        email = builder.email;
        color = builder.color;
        iconUrl = builder.iconUrl;
        link = builder.link;
        tag = builder.tag;

        category = builder.category;
        // Shared with the builder, not copied; it and its root node must be non-null, or the loop
        // below throws NullPointerException.
        root = builder.categoryTree;
        // Built fresh for each instance from the category tree and the protected categories.
        itemsById = new HashMap<Integer, Category>();
        categoryIds = new HashMap<Integer, Integer>();

        // Tree categories are indexed before protected nodes, so a protected node that reuses a
        // tree id overwrites that entry in itemsById. The root node's own data is never indexed,
        // only its descendants.
        for (TreeNode<Category> node : root.root.children) {
            registerNode(node);
        }
        // Protected nodes are outside the tree but go through the same recursive registration,
        // children included.
        for (TreeNode<Category> node : builder.protectedNodes) {
            registerNode(node);
        }

        // Template extra handling
        templateType = builder.templateType;

        // Push, calendar, gallery and card ids as the builder's setProjectType left them, e.g.
        // projectType 7 gives push 7 and 1 for the other three.
        pushCategoryId = builder.pushCategoryId;
        calendarCategoryId = builder.calendarCategoryId;
        galleryCategoryId = builder.galleryCategoryId;
        cardCategoryId = builder.cardCategoryId;

        theme = builder.templateType;

        // extras and audioUrls point at one map, so a URL stored under a title is visible through
        // both names.
        extras = builder.audioUrls;
        tags = builder.tags;

        // Each source value below is written to every one of its alias fields; a change to what
        // one source value means affects all its aliases at once.
        idAdvertiser = builder.idAdvertiser;
        advertiserId = builder.idAdvertiser;
        idApplication = builder.idApplication;
        applicationId = builder.idApplication;
        xtifyKey = builder.xtifyKey;
        appId = builder.xtifyKey;
        pushAppKey = builder.xtifyKey;
        version = builder.version;
        appVersion = builder.version;
        bundleName = builder.bundleName;
        // Store page address built by concatenating bundleName onto a fixed prefix; a null
        // bundleName would appear as the text null.
        appRateUrl = "http://play.google.com/store/apps/details?id=net.bridario." + builder.bundleName;
        nameB = builder.nameB;
        logoB = builder.logoB;
        webB = builder.webB;
        companyUrl = builder.webB;
        caption = builder.caption;
        bgType = builder.bgType;
        versionBg = builder.versionBg;
        marketName = builder.marketName;
        appIdIos = builder.appIdIos;
        appLang = builder.appLang;
        contentLang = builder.contentLang;
        expirationDate = builder.expirationDate;

        layoutVariant = builder.templateType;
        menuVariant = builder.templateType;
        menuStyle = builder.templateType;
        styleType = builder.templateType;
        template = builder.templateType;
        templateId = builder.templateType;
        themeType = builder.templateType;
        themeStyle = builder.templateType;
        designMode = builder.templateType;
        layoutType = builder.templateType;
        layoutStyle = builder.templateType;
        listItemStyle = builder.templateType;
        fontStyle = builder.templateType;
        fontType = builder.templateType;
        fontMode = builder.templateType;
        font = builder.templateType;
        fontId = builder.templateType;
        O = builder.templateType;

        // listItemTemplate follows the gallery id and the other five follow the calendar id;
        // setProjectType always gives those two ids the same value, e.g. 3 for projectType 3 and 1
        // for projectType 8.
        listItemTemplate = builder.galleryCategoryId;
        listStyle = builder.calendarCategoryId;
        layoutMode = builder.calendarCategoryId;
        dividerStyle = builder.calendarCategoryId;
        headerStyle = builder.calendarCategoryId;
        viewMode = builder.calendarCategoryId;

        // The banner category id lands in three fields: idBannerCategory, categoryId and, further
        // up, count.
        idBannerCategory = builder.idBannerCategory;
        categoryId = builder.idBannerCategory;

        // One registerWizard flag drives the registration and login switches alike.
        registerWizard = builder.registerWizard;
        registrationEnabled = builder.registerWizard;
        loginEnabled = builder.registerWizard;
        showMainBanner = builder.showMainBanner;
        bannerEnabled = builder.showMainBanner;
        showBanner = builder.showMainBanner;
        // geoAlerts feeds six boolean fields, p included.
        geoAlerts = builder.geoAlerts;
        geoEnabled = builder.geoAlerts;
        geopromosEnabled = builder.geoAlerts;
        gpsEnabled = builder.geoAlerts;
        locationServiceEnabled = builder.geoAlerts;
        p = builder.geoAlerts;
        loyalty = builder.loyalty;
        loyaltyEnabled = builder.loyalty;
        shop = builder.shop;
        shopEnabled = builder.shop;

        // language, set further up, takes this same value; PhotoGalleryAdapter passes it to
        // Color.parseColor, which throws IllegalArgumentException for a string that isn't a
        // colour.
        mainColorHex = builder.mainColorHex;
        primaryColor = builder.mainColorHex;
        mainColor = builder.mainColorHex;
        colorPrimary = builder.mainColorHex;
        colorMain = builder.mainColorHex;
        headerColor = builder.mainColorHex;
        headBarColor = builder.mainColorHex;
        headColor = builder.mainColorHex;
        themeColor = builder.mainColorHex;
        highlightColor = builder.mainColorHex;
        toolbarsBackgroundColor = builder.mainColorHex;
        normalColor = builder.mainColorHex;
        buttonStartColor = builder.mainColorHex;
        backgroundColor = builder.mainColorHex;
        eventColor = builder.mainColorHex;
        w = builder.mainColorHex;

        // hoverColorHex feeds six fields, including the accent and button end colours.
        hoverColorHex = builder.hoverColorHex;
        secondaryColor = builder.hoverColorHex;
        pressedColor = builder.hoverColorHex;
        colorSecondary = builder.hoverColorHex;
        colorAccent = builder.hoverColorHex;
        buttonEndColor = builder.hoverColorHex;

        // foregroundHex feeds fifteen text, icon and divider colour fields, y included.
        foregroundHex = builder.foregroundHex;
        textColor = builder.foregroundHex;
        colorText = builder.foregroundHex;
        accentColor = builder.foregroundHex;
        contrastColor = builder.foregroundHex;
        tertiaryColor = builder.foregroundHex;
        titleColor = builder.foregroundHex;
        titleTextColor = builder.foregroundHex;
        headerTextColor = builder.foregroundHex;
        headBarTextColor = builder.foregroundHex;
        buttonTextColor = builder.foregroundHex;
        iconColor = builder.foregroundHex;
        dividerColor = builder.foregroundHex;
        eventTextColor = builder.foregroundHex;
        y = builder.foregroundHex;

        // appName and shopName both reuse info.title, which also fills title.
        appName = builder.title;
        shopName = builder.title;
        appDescription = builder.description;
        contactEmail = builder.email;
        destinataryEmail = builder.email;
        emailAddress = builder.email;

        phone = builder.phone;
        webpage = builder.webpage;
        website = builder.webpage;
        web = builder.webpage;
        wwwUrl = builder.webpage;
        address = builder.address;
        locationLatitude = builder.locationLatitude;
        latitude = builder.locationLatitude;
        locationLongitude = builder.locationLongitude;
        longitude = builder.locationLongitude;

        facebook = builder.facebook;
        facebookUrl = builder.facebook;
        firstLinkUrl = builder.facebook;
        primaryLinkUrl = builder.facebook;
        twitter = builder.twitter;
        twitterUrl = builder.twitter;
        secondLinkUrl = builder.twitter;
        secondaryLinkUrl = builder.twitter;
        // instagram alone also fills otherSocialUrl.
        instagram = builder.instagram;
        instagramUrl = builder.instagram;
        thirdLinkUrl = builder.instagram;
        tertiaryLinkUrl = builder.instagram;
        otherSocialUrl = builder.instagram;
        linkedin = builder.linkedin;
        linkedInUrl = builder.linkedin;
        linkedinUrl = builder.linkedin;
        fourthLinkUrl = builder.linkedin;
        quaternaryLinkUrl = builder.linkedin;

        categoryTree = builder.categoryTree;
        // These aliases reference the two maps filled above, not copies, so all names see the same
        // entries.
        categories = itemsById;
        categoriesByIndex = itemsById;
        statics = itemsById;
        categoryIndexes = categoryIds;
        categoryIndexById = categoryIds;
        categoryIndexByName = categoryIds;
        // Same Set object as builder.tags: an addTag call on the builder after construction still
        // shows up in all four tag fields.
        enabledCategories = builder.tags;
        notificationCategoryIds = builder.tags;
        pushTopics = builder.tags;

        // One MediaSource object shared with the builder under four names; overwriting its url or
        // tag through one name changes what all of them return.
        audioSource = builder.audioSource;
        radio = builder.audioSource;
        currentStream = builder.audioSource;
        currentStreaming = builder.audioSource;
        audioUrls = builder.audioUrls;
        streamSources = builder.audioUrls;
        streamingUrls = builder.audioUrls;
        playerEntries = builder.audioUrls;

    }

    /**
     * Depth-first, parent before children; recursion depth equals the subtree height. Every node
     * enters itemsById, and only push, calendar and gallery nodes also enter categoryIds.
     */
    private void registerNode(final TreeNode<Category> node) {
        itemsById.put(node.data.id, node.data);

        // Calling equals on the constant keeps a null type from throwing; such a node is only
        // indexed by id.
        if ("push".equals(node.data.type)) {
            // The idCategory value is cast to Integer, so a value of another type throws
            // ClassCastException. Example: a push node with id 12 and idCategory 5 stores 5 -> 12.
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        } else if ("calendar".equals(node.data.type)) {
            // Calendar ids share the map with push and gallery ids, so equal idCategory values
            // collide and the node visited last wins.
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        } else if ("gallery".equals(node.data.type)) {
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        }

        // Children are registered after their parent, so a descendant reusing its parent's id
        // replaces the parent in itemsById.
        for (final TreeNode<Category> c : node.children) {
            registerNode(c);
        }
    }

}
