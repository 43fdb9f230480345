package app.model;

/**
 * One row of the categories table.
 */
public class Category {
    /**
     * id is boxed and may be null, but AppSettings.setCurrentCategory unboxes it.
     */
    public Long id;
    public long parentId;
    public String icon;
    public String title;
    public long sortWeight;
}
