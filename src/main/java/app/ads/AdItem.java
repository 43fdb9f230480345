package app.ads;

/**
 * One promoted app, as read from the promo settings or the offline asset.
 */
public class AdItem implements Cloneable {
    /**
     * All fields are final and set only by the constructor, so an item never changes after it is
     * read.
     */
    private final String title;
    private final String buttonText;
    private final String link;
    private final String imageUrl;
    private final String bigImageUrl;
    private final String subtitle;
    private final String description;
    private final String location;
    private final String carrier;

    public AdItem(String title, String buttonText, String link, String imageUrl, String bigImageUrl,
                  String subtitle, String description, String location, String carrier) {
        this.title = title;
        this.buttonText = buttonText;
        this.link = link;
        this.imageUrl = imageUrl;
        this.bigImageUrl = bigImageUrl;
        this.subtitle = subtitle;
        this.description = description;
        this.location = location;
        this.carrier = carrier;
    }

    public String getTitle() { return title; }
    public String getButtonText() { return buttonText; }
    public String getLink() { return link; }
    public String getImageUrl() { return imageUrl; }
    public String getSubtitle() { return subtitle; }
    public String getDescription() { return description; }

    /** The promo settings carry no rating, so the rating bar is left as the layout has it. */
    public String getRating() { return null; }

    /**
     * A shallow copy is enough: every field is a final String, so the copy and the original share
     * values that neither can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
