package audio;

/**
 * One entry of the audio player's playlist.
 */
public class AudioItem {
    /**
     * BaseActivity fills title from a collection's content or title, and url from its link.
     */
    private final String title;
    private final String url;

    public AudioItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
