package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds {@link AppConfig} instances.
 * <p/>
 * This class is not thread safe.
 */
public final class AppConfigBuilder {

    /**
     * Field initializers run before this body, so template 1 is applied on top of the defaults and
     * all four category ids start at 1.
     */
    public AppConfigBuilder() {
        setProjectType(1);
    }

    // Base values
    public String title = "";
    public int priority = 0;
    public int maxCount = 0;
    public String subtitle = "";
    public String body = "";
    public String description = "";
    public String summary = "";
    public String subject = "";
    public String imageUrl = "";
    public String actionUrl = "";
    public String buttonText = "";
    public String footer = "";
    public String header = "";
    public boolean enabled = false;
    public long timestamp = 0;
    public int count = 0;
    public boolean vibrate = false;
    public boolean sound = false;
    public boolean sticky = false;
    public boolean silent = false;
    public String sender = "";
    public String senderName = "";
    public String language = "";
    public String region = "";
    public String deepLink = "";
    public String campaign = "";
    public String source = "";
    public String medium = "";
    public String content = "";
    public String term = "";
    public String ref = "";
    String email = "";
    public String color = "";
    public String iconUrl = "";
    public String link = "";

    public String category = "";
    public String tag = "";

    // Filled by ConfigUtils.loadConfig from the config JSON ("config", "style", "info" objects).
    public String caption = "";
    public int idAdvertiser = 0;
    public int idApplication = 0;
    public String nameB = "";
    public String logoB = "";
    public String webB = "";
    public String bgType = "";
    public String versionBg = "";
    public String bundleName = "";
    public String marketName = "";
    public String xtifyKey = "";
    public String appIdIos = "";
    public String version = "";
    public boolean registerWizard = false;
    public long expirationDate = 0;
    public int idBannerCategory = 0;
    public boolean showMainBanner = false;
    public boolean geoAlerts = false;
    public boolean loyalty = false;
    public boolean shop = false;
    public String appLang = "";
    public String contentLang = "";
    public String mainColorHex = "";
    public String hoverColorHex = "";
    public String foregroundHex = "";
    public String phone = "";
    public String locationLatitude = "";
    public String locationLongitude = "";
    public String address = "";
    public String webpage = "";
    public String facebook = "";
    public String twitter = "";
    public String instagram = "";
    public String linkedin = "";

    /**
     * A null argument is ignored and the previous value is kept.
     */
    public AppConfigBuilder email(final String m) {
        if (m != null) email = m;
        return this;
    }

    /**
     * tags is a HashSet, so adding the same tag twice stores it once.
     */
    public AppConfigBuilder addTag(final String t) {
        tags.add(t);
        return this;
    }

    /**
     * Sets config.projectType. Templates 1 to 4 set all four ids to t. Templates 5 to 10 set only
     * the push id to t and the rest to 1; for example, 7 gives push 7 and calendar, gallery and
     * card 1. Any other value changes templateType only and keeps the previous ids.
     */
    public AppConfigBuilder setProjectType(final int t) {
        templateType = t;

        if (t == 1) {
            setPushCategoryId(1);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 2) {
            setPushCategoryId(2);
            setCalendarCategoryId(2);
            setGalleryCategoryId(2);
            setCardCategoryId(2);
        } else if (t == 3) {
            setPushCategoryId(3);
            setCalendarCategoryId(3);
            setGalleryCategoryId(3);
            setCardCategoryId(3);
        } else if (t == 4) {
            setPushCategoryId(4);
            setCalendarCategoryId(4);
            setGalleryCategoryId(4);
            setCardCategoryId(4);
        } else if (t == 5) {
            setPushCategoryId(5);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 6) {
            setPushCategoryId(6);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 7) {
            setPushCategoryId(7);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 8) {
            setPushCategoryId(8);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 9) {
            setPushCategoryId(9);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        } else if (t == 10) {
            setPushCategoryId(10);
            setCalendarCategoryId(1);
            setGalleryCategoryId(1);
            setCardCategoryId(1);
        }

        return this;
    }

    int templateType = 1;

    int pushCategoryId = 1;
    int calendarCategoryId = 1;
    int galleryCategoryId = 1;
    int cardCategoryId = 1;

    /**
     * Callers in this class always pass boxed ints, so the null branch is never taken from
     * setProjectType.
     */
    private AppConfigBuilder setPushCategoryId(final Integer t) {
        if (t != null) pushCategoryId = t;
        return this;
    }

    private AppConfigBuilder setCalendarCategoryId(final Integer t) {
        if (t != null) calendarCategoryId = t;
        return this;
    }

    private AppConfigBuilder setGalleryCategoryId(final Integer t) {
        if (t != null) galleryCategoryId = t;
        return this;
    }

    private AppConfigBuilder setCardCategoryId(final Integer t) {
        if (t != null) cardCategoryId = t;
        return this;
    }

    /**
     * Has no default. AppConfig dereferences it, so it must be set before building.
     */
    public TreeWrapper<Category> categoryTree;

    /**
     * Protected categories: kept out of the tree, still looked up by id (notices, PIN screen).
     */
    public List<TreeNode<Category>> protectedNodes = new ArrayList<TreeNode<Category>>();

    /**
     * The last "audio" category parsed (name = category title, url = stream URL).
     */
    public MediaSource audioSource = new MediaSource();

    /**
     * Stream URL by audio category title. Handed to AppConfig by reference, together with tags.
     */
    public HashMap<String, String> audioUrls = new HashMap<String, String>();

    Set<String> tags = new HashSet<String>();
}
