/*
 * Holds the screens' shared navigation state in one process-wide instance: the chosen category and
 * collection, the collection list and a map of category images. All of it lives in memory only and
 * is lost when the process ends, because the setters just store references. getCurrentState and
 * getConfig read the app name and the share text afresh on each call.
 */
package app.share;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import com.greenapps.bangla_gojol_audio.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.PreferenceStore;
import app.ads.PromoHelper;
import app.model.Category;
import app.model.CollectionEntity;

/**
 * What the screens hand each other: the current category and collection, the collection list and
 * the category images, kept for the process.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    /**
     * One State object is reused, so every caller of getCurrentState shares it and sees later
     * changes to it.
     */
    private final State state = new State();
    private Category currentCategory;
    private CollectionEntity currentCollection;
    /**
     * Starts empty, so getCollectionList returns a list until setCollectionList stores null.
     */
    private List<CollectionEntity> collectionList = new ArrayList<>();
    private SimpleArrayMap<String, Object> categoryImages;

    public static class State {
        public long categoryId;
        public String appName;
    }

    public static class Config {
        public String shareText;
    }

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public State getCurrentState() {
        // The app name is refreshed on each call rather than stored once.
        state.appName = PromoHelper.getAppName(context);
        return state;
    }

    /** The share text the settings hold, else the app's own. */
    public Config getConfig() {
        Config config = new Config();
        // Falls back to the built-in shareapptext string when the SHAREAPPTEXT preference is
        // absent.
        config.shareText = PreferenceStore.getInstance(context).getString("SHAREAPPTEXT", context.getString(R.string.shareapptext));
        return config;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(Category category) {
        currentCategory = category;
        // Keeps State.categoryId in step with the category just set.
        setCurrentCategoryId(category.id);
    }

    public void setCurrentCategoryId(Long categoryId) {
        // Unboxes into a primitive long, so a null id throws a NullPointerException here.
        state.categoryId = categoryId;
    }

    public CollectionEntity getCurrentCollection() {
        return currentCollection;
    }

    public void setCurrentCollection(CollectionEntity collection) {
        currentCollection = collection;
    }

    public List<CollectionEntity> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(List<CollectionEntity> list) {
        collectionList = list;
    }

    public SimpleArrayMap<String, Object> getCategoryImages() {
        return categoryImages;
    }

    public void setCategoryImages(SimpleArrayMap<String, Object> images) {
        categoryImages = images;
    }
}
