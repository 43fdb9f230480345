package app.model;

/**
 * One row of the collections table; link holds the media or web link, title the category title
 * when the query joins it.
 */
public class CollectionEntity {
    public Long id;
    public long categoryId;
    /**
     * BaseActivity shows content as an audio title when it is not empty, else title.
     */
    public String content;
    public String link;
    public String title;
    public long totalUpVote;
    public long totalDownVote;
    public String userVoted;
    public String userFav;
}
