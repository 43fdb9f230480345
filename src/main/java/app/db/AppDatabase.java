/*
 * Stores a category tree and its collection items in one SQLite file, through one shared helper
 * and one static writable handle. getInstance builds the helper and opens the handle. Every query
 * and save then goes through openDatabase, which reopens the handle if releaseDatabase has cleared
 * it. Saves are upserts: when an insert returns -1, as when the _id already exists, the code
 * updates the row by _id instead. Reads map cursor rows onto Category or CollectionEntity, and
 * several return a SimpleArrayMap holding the list under one key and a selected item's index under
 * another.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import androidx.collection.SimpleArrayMap;

import app.model.Category;
import app.model.CollectionEntity;

public class AppDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "my_appdb";
    /**
     * Raising this value makes onUpgrade run on an existing file, which rebuilds only the
     * categories table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared by every instance method; set lazily by initDatabase or openDatabase and set back to
     * null by releaseDatabase.
     */
    private static SQLiteDatabase database;
    private static AppDatabase instance;

    // Constructor
    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Set here as well as in getInstance so that initDatabase, which reads the static field,
        // sees this object.
        instance = this;
    }

    /**
     * Needs instance to be set already; getInstance calls it right after construction. On a new
     * file the first getWritableDatabase call runs onCreate.
     */
    private static void initDatabase(){
        if (AppDatabase.database == null){
            AppDatabase.database = AppDatabase.instance.getWritableDatabase();
        }
    }

    /**
     * Returns the shared handle and opens it if needed. If releaseDatabase has cleared instance,
     * this object registers itself as the instance again before opening.
     */
    private SQLiteDatabase openDatabase() {
        if (AppDatabase.instance != null) {
            if (AppDatabase.database == null){
                AppDatabase.database = AppDatabase.instance.getWritableDatabase();
            }
        } else{
            AppDatabase.instance = this;
            if (AppDatabase.database == null){
                AppDatabase.database = this.getWritableDatabase();
            }
        }
        if (AppDatabase.database != null) {
            return AppDatabase.database;
        } else {
            return AppDatabase.database = AppDatabase.instance.getWritableDatabase();
        }
    }

    /**
     * The context is used only when no instance exists; later calls return the existing helper and
     * ignore it.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
            initDatabase();
        }
        return instance;
    }

    /**
     * Runs an audio query and puts the rows under "col_audio_list". When a row's _id equals
     * entity.id, that row's index goes under "col_audio_pos". Columns are looked up by name, so
     * the join's column order does not matter. entity and its id must be non-null. For rows with
     * _id 7, 3, 9 and entity.id 3 the position is 1; with no match the key is absent and the map
     * returns null for it.
     */
    private SimpleArrayMap<String, Object> queryAudioCollections(String sql, CollectionEntity entity){
        SimpleArrayMap map = new SimpleArrayMap();
        List<CollectionEntity> data = new ArrayList<>();
        int pos = 0;
        CollectionEntity model;
        Cursor cursor = openDatabase().rawQuery(sql, null);

        if (cursor != null && (cursor.getCount() > 0)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Parse source data
                model = new CollectionEntity();
                model.id = cursor.getLong(cursor.getColumnIndex("_id"));
                model.categoryId = cursor.getLong(cursor.getColumnIndex("category_id"));
                model.content = cursor.getString(cursor.getColumnIndex("descr"));
                model.link = cursor.getString(cursor.getColumnIndex("answer"));
                // title comes from the joined categories row, not from collections.
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.totalUpVote = cursor.getLong(cursor.getColumnIndex("total_up_vote"));
                model.totalDownVote = cursor.getLong(cursor.getColumnIndex("total_down_vote"));
                model.userVoted = cursor.getString(cursor.getColumnIndex("user_voted"));
                model.userFav = cursor.getString(cursor.getColumnIndex("user_fav"));
                data.add(model); // add lo
                if(entity.id.equals(model.id)){ map.put("col_audio_pos",pos); }
                pos++;
            }
        }
        // The close is wrapped so that a failure there is swallowed and the map is still returned.
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}

        // Put even when no rows matched, so callers always get a list, possibly empty.
        map.put("col_audio_list",data);
        return map;
    }

    /**
     * Closes the helper and the cached handle, then clears both statics so the next getInstance
     * builds a fresh helper. A second call does nothing because instance is null.
     */
    public synchronized void releaseDatabase(){
        if (instance != null) {
            instance.close();
            openDatabase().close();
            instance = null;
            database = null;
        }
    }

    // Declare database objects method for each table
    // -----------------------------------------------------------------------------------------------------

    // --- 1. CategoryModel
    public void saveCategory(Category model) {
        ContentValues values = new ContentValues();
        values.put( "_id", model.id);
        values.put( "parent_id", model.parentId);
        values.put( "icon", model.icon );
        values.put( "title", model.title );
        values.put( "sort_weight", model.sortWeight);
        // insert returns -1 when it fails, for example on a duplicate primary key, and the row
        // with that _id is then overwritten. Saving category 5 twice leaves one row holding the
        // second call's values.
        if (openDatabase().insert( "categories", null, values ) == -1){
            openDatabase().update( "categories", values, "_id = ?", new String[]{String.valueOf(model.id)} );
        }
    }

    /**
     * Null or empty text fields are left out, so those columns keep their stored values; the
     * category and both vote counts are always written. Returns the number of rows changed: 0 when
     * no row has this _id, otherwise 1, since _id is the primary key.
     */
    public int updateCollection(CollectionEntity model) {
        ContentValues values = new ContentValues();
        values.put("category_id", model.categoryId);
        if(model.content!=null && model.content.length()>0){values.put("descr", model.content);}
        if(model.link!=null && model.link.length()>0){values.put("answer", model.link);}
        values.put("total_up_vote", model.totalUpVote);
        values.put("total_down_vote", model.totalDownVote);
        if(model.userVoted!=null && model.userVoted.length()>0){values.put("user_voted", model.userVoted);}
        if(model.userFav!=null && model.userFav.length()>0){values.put("user_fav", model.userFav);}
        int rowUpdate = openDatabase().update("collections",
                values,
                "_id = ?",
                new String[]{String.valueOf(model.id)} );
        return rowUpdate;
    }

    public int countCategories(){
        int count = 0;
        String sql = "SELECT COUNT(*) FROM categories";
        Cursor cursor = openDatabase().rawQuery(sql, null);
        // COUNT(*) on an empty table still yields one row holding 0, so count is 0 either way.
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}
        return count;
    }

    /**
     * Reads columns by position 0 to 4, which relies on the order _id, parent_id, icon, title,
     * sort_weight set in DatabaseSchema.createTables. Children come back in ascending sort_weight;
     * an unknown parent gives an empty list.
     */
    public List<Category> getCategoriesByParent(long parent){
        List<Category> cates = new ArrayList<>();
        String sql = "SELECT  * FROM categories WHERE parent_id = '"+parent+"' ORDER BY sort_weight ASC";
        Cursor cursor = openDatabase().rawQuery(sql, null);
        Category model;
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                model = new Category();
                model.id = cursor.getLong(0);
                model.parentId = cursor.getLong(1);
                model.icon = cursor.getString(2);
                model.title = cursor.getString(3);
                model.sortWeight = cursor.getLong(4);
                cates.add(model); // add lo
            } while (cursor.moveToNext());
        }
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}
        return cates;
    }

    /**
     * Like getCategoriesByParent, but keeps only children whose icon is longer than 5 characters.
     * The index of the child whose id equals categoryId goes under "cat_img_pos", counted within
     * this filtered list. For children A and C with long icons and B with a short one, a
     * categoryId of C gives position 1. The key is absent when no child matches.
     */
    public SimpleArrayMap<String, Object> getCategoryImageList(long parentId, long categoryId){
        SimpleArrayMap map = new SimpleArrayMap();
        List<Category> model_list = new ArrayList<>();
        String sql = "SELECT  * FROM categories WHERE parent_id = '"+parentId+"' AND LENGTH(icon) > 5 ORDER BY sort_weight ASC";

        Cursor cursor = openDatabase().rawQuery(sql, null);
        Category model;

        int idx = 0;
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                model = new Category();
                model.id = cursor.getLong(0);
                model.parentId = cursor.getLong(1);
                model.icon = cursor.getString(2);
                model.title = cursor.getString(3);
                model.sortWeight = cursor.getLong(4);
                model_list.add(model);
                // --- Là vị trí lựa chọn ---
                if(categoryId == model.id) {
                    map.put("cat_img_pos",idx);
                }
                ++idx;
            } while (cursor.moveToNext());
        }

        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}

        map.put("cat_img_list",model_list);

        return map;
    }

    // --- 2. CollectionModel
    public void saveCollection(CollectionEntity model) {
        ContentValues values = new ContentValues();
        values.put("_id", model.id);
        values.put("category_id", model.categoryId);
        if(model.content!=null && model.content.length()>0){values.put("descr", model.content);}
        if(model.link!=null && model.link.length()>0){values.put("answer", model.link);}
        values.put("total_up_vote", model.totalUpVote);
        values.put("total_down_vote", model.totalDownVote);
        if(model.userVoted!=null && model.userVoted.length()>0){values.put("user_voted", model.userVoted);}
        if(model.userFav!=null && model.userFav.length()>0){values.put("user_fav", model.userFav);}

        if (openDatabase().insert("collections", null, values) == -1){
            openDatabase().update("collections",
                    values,
                    "_id = ?",
                    new String[]{String.valueOf(model.id)} );
        }
    }


    // Xác thư mục chính,phụ còn lại được liệt kê
    public SimpleArrayMap<String, Object> getSiblingCategories(Category model) {
        SimpleArrayMap map = new SimpleArrayMap();
        List<Category> model_list = new ArrayList<>();
        String sql = "SELECT  * FROM categories WHERE parent_id = '" + model.parentId + "' AND _id NOT IN (Select DISTINCT parent_id from categories) ORDER BY sort_weight ASC";
        Cursor cursor = openDatabase().rawQuery(sql, null);
        Category cat;
        int idx = 0;
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                cat = new Category();
                cat.id = cursor.getLong(0);
                cat.parentId = cursor.getLong(1);
                cat.icon = cursor.getString(2);
                cat.title = cursor.getString(3);
                cat.sortWeight = cursor.getLong(4);
                model_list.add(cat);
                // --- Là vị trí lựa chọn ---
                if(model.id.equals(cat.id)) {
                    map.put("cat_pos",idx);
                }
                ++idx;
            } while (cursor.moveToNext());
        }

        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}

        map.put("cat_list",model_list);

        return map;
    }

    // Lấy audios theo parentId hoặc lấy tất
    // cả audios nếu parentId=0;
    public SimpleArrayMap<String, Object> getAudioCollections(Category model, CollectionEntity entity){
        String sql;
        if (model!=null && model.parentId > 0){
            sql =   "SELECT collections._id,collections.category_id,collections.descr,collections.answer"
                    + ",collections.total_up_vote,collections.total_down_vote,collections.user_voted,collections.user_fav"
                    + ",categories.title FROM collections INNER JOIN categories ON "
                    + "( categories._id=collections.category_id AND categories.parent_id="+model.parentId+" ) "
                    + " WHERE ( answer LIKE '%.mp3' OR answer LIKE '%.wav' OR answer LIKE '%.ogg' OR answer LIKE '%.mid'"
                    + " OR answer LIKE '%.3gp' OR answer LIKE '%.m4a' OR answer LIKE '%.webm' OR answer LIKE '%.aac'"
                    + " OR answer LIKE '%.amr' )";
        }else{
            sql =   "SELECT collections._id,collections.category_id,collections.descr,collections.answer"
                    + ",collections.total_up_vote,collections.total_down_vote,collections.user_voted,collections.user_fav"
                    + ",categories.title FROM collections INNER JOIN categories ON "
                    + "categories._id=collections.category_id"
                    + " WHERE answer LIKE '%.mp3' OR answer LIKE '%.wav' OR answer LIKE '%.ogg' OR answer LIKE '%.mid'"
                    + " OR answer LIKE '%.3gp' OR answer LIKE '%.m4a' OR answer LIKE '%.webm' OR answer LIKE '%.aac'"
                    + " OR answer LIKE '%.amr'";
        }

        return queryAudioCollections(sql, entity);
    }

    // Lấy dữ liệu theo category_id
    // --------------------------------------------
    public List<CollectionEntity> getAllCollections() {
        // -100 is a sentinel that queryCollectionsByCategory maps to every collection, ordered by
        // up votes.
        return queryCollectionsByCategory(-100L);
    }

    public List<CollectionEntity> getFavoriteCollections() {
        // -200 is a sentinel for rows whose user_fav is the text 'true'.
        return queryCollectionsByCategory(-200L);
    }
    // --------------------------------------------

    public List<CollectionEntity> getCollectionsByCategory(long cat_id) {
        return queryCollectionsByCategory(cat_id);
    }

    /**
     * The sentinels are checked first, so a real category with id -100 or -200 cannot be listed
     * through here. Columns are read by position 0 to 7, following the collections column order in
     * DatabaseSchema.createTables, and title is not filled. Each branch orders by total_up_vote,
     * highest first.
     */
    private List<CollectionEntity> queryCollectionsByCategory(long cat_id) {
        List<CollectionEntity> collections = new LinkedList<>();
        String sql;
        if (cat_id == -100){
            sql =   "SELECT  * FROM collections" + " ORDER BY "  + "total_up_vote" + " DESC";
        }
        else if(cat_id == -200){
            sql =   "SELECT  * FROM collections" + " WHERE "
                    + "user_fav" + " = 'true' ORDER BY "  + "total_up_vote" + " DESC";
        }
        else{
            sql = "SELECT  * FROM collections WHERE category_id = '"+cat_id+"' ORDER BY total_up_vote DESC";
        }
        Cursor cursor = openDatabase().rawQuery(sql, null);
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                // Parse source data
                CollectionEntity model = new CollectionEntity();
                model.id = cursor.getLong(0);
                model.categoryId = cursor.getLong(1);
                model.content = cursor.getString(2);
                model.link = cursor.getString(3);
                model.totalUpVote = cursor.getLong(4);
                model.totalDownVote = cursor.getLong(5);
                model.userVoted = cursor.getString(6);
                model.userFav = cursor.getString(7);
                collections.add(model); // add lo
            } while (cursor.moveToNext());
        }
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}
        return collections;
    }

    // Get top collections
    public List<CollectionEntity> getTopCollections(int limit) {
        List<CollectionEntity> collections = new LinkedList<>();
        String sql = "SELECT  * FROM collections ORDER BY total_up_vote DESC LIMIT " + limit;
        Cursor cursor = openDatabase().rawQuery(sql, null);
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                // Parse source data
                CollectionEntity model = new CollectionEntity();
                model.id = cursor.getLong(0);
                model.categoryId = cursor.getLong(1);
                model.content = cursor.getString(2);
                model.link = cursor.getString(3);
                model.totalUpVote = cursor.getLong(4);
                model.totalDownVote = cursor.getLong(5);
                model.userVoted = cursor.getString(6);
                model.userFav = cursor.getString(7);
                collections.add(model); // add lo
            } while (cursor.moveToNext());
        }
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}
        return collections;
    }

    // 399 = images and titles, 299 = images only, 199 = titles only, 0 = neither
    public int getCategoryDisplayMode(Category category) {
        int rowCount=0,imageCount=0,textCount=0;
        String sql = "SELECT SUM(CASE WHEN LENGTH(icon) > 5 THEN 1 ELSE 0 END) image_count "
                + ", SUM(CASE WHEN LENGTH(title) >0 THEN 1 ELSE 0 END) title_count "
                + " , COUNT(*) row_count "
                + "  FROM categories WHERE parent_id = '" + category.id + "' ORDER BY SORT_WEIGHT ASC";

        Cursor cursor = openDatabase().rawQuery(sql, null);
        if(cursor!= null && cursor.getCount()>0){
            cursor.moveToFirst();
            textCount = cursor.getInt(cursor.getColumnIndex("title_count"));
            imageCount = cursor.getInt(cursor.getColumnIndex("image_count"));
            rowCount = cursor.getInt(cursor.getColumnIndex("row_count"));
        }
        try{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception ignored){}
        return (textCount>0) ? ((imageCount>0) ? 399 : 199 ) : ((imageCount > 0) ? 299 : 0 );
    }

    // Declare database methods for create, update database (Tạo cập nhật cơ sở dữ liệu)
    // -----------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, triggered by the first
        // getWritableDatabase call.
        DatabaseSchema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only categories is rebuilt on upgrade; collections and myvault keep their rows.
        DatabaseSchema.migrateCategories(db, oldVersion, newVersion);
    }

    /**
     * Drops all three tables and recreates them empty, using the shared handle.
     */
    public void resetTables() {
        DatabaseSchema.dropTables(this.openDatabase());
    }

}
