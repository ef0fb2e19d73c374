package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Immutable snapshot of an AppConfigBuilder. Object fields are assigned by reference, not copied.
 */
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

    public final int pushCategoryId ;
    public final int calendarCategoryId;
    public final int galleryCategoryId;
    public final int cardCategoryId;

    public final HashMap<String, String> extras;
    public final Set<String> tags;
    public final TreeWrapper<Category> root;
    public final Map<Integer, Category> itemsById;
    public final Map<Integer, Integer> categoryIds;

    public final MediaSource theme;

    public final int templateType;

    /**
     * The byte argument is ignored.
     */
    public AppConfig(final AppConfigBuilder builder, byte unused) {
        this(builder);
    }

    private AppConfig(final AppConfigBuilder builder) {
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
        count = builder.count;
        vibrate = builder.vibrate;
        sound = builder.sound;
        sticky = builder.sticky;
        silent = builder.silent;
        sender = builder.sender;
        senderName = builder.senderName;
        language = builder.language;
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
        root = builder.root;
        // Built fresh for each instance from the category tree.
        itemsById = new HashMap<Integer, Category>();
        categoryIds = new HashMap<Integer, Integer>();

        // builder.root must be set, or this throws NullPointerException. The top node itself is
        // not registered, only its descendants.
        for (TreeNode<Category> node : root.root.children) {
            registerNode(node);
        }

        // Template extra handling
        templateType = builder.templateType;

        pushCategoryId = builder.pushCategoryId;
        calendarCategoryId = builder.calendarCategoryId;
        galleryCategoryId = builder.galleryCategoryId;
        cardCategoryId = builder.cardCategoryId;

        theme = builder.theme;

        // extras and tags are the builder's own collections, so later builder changes show through
        // here.
        extras = builder.extras;
        tags = builder.tags;

    }

    private void registerNode(final TreeNode<Category> node) {
        // If two nodes share an id, the one visited later wins.
        itemsById.put(node.data.id, node.data);

        // Only push, calendar and gallery nodes map their idCategory to the node id. The cast
        // throws ClassCastException if idCategory is not an Integer.
        if ("push".equals(node.data.type)) {
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        } else if ("calendar".equals(node.data.type)) {
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        } else if ("gallery".equals(node.data.type)) {
            categoryIds.put((Integer) node.data.extraData.get("idCategory"), node.data.id);

        }

        // Depth-first, so the recursion depth equals the tree depth.
        for (final TreeNode<Category> c : node.children) {
            registerNode(c);
        }
    }

}
