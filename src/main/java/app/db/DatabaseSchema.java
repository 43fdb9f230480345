/*
 * Holds the table definitions and the ways to build, wipe and upgrade them. createTables uses "if
 * not exists", so calling it twice is harmless. dropTables removes every table and then calls
 * createTables, which leaves empty tables. migrateCategories recreates categories only when the
 * version rises.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseSchema {

    // Tạo các bảng DB
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists categories " +
                "(_id INTEGER PRIMARY KEY  NOT NULL ,parent_id INTEGER NOT NULL,icon TEXT,title TEXT,sort_weight INTEGER);");
        db.execSQL("create table if not exists collections " +
                "(_id INTEGER PRIMARY KEY  NOT NULL ,category_id INTEGER NOT NULL,descr TEXT,answer TEXT,total_up_vote INTEGER,total_down_vote INTEGER,user_voted VARCHAR,user_fav VARCHAR);");
        db.execSQL("create table if not exists myvault " +
                "(_id INTEGER PRIMARY KEY  NOT NULL ,descr TEXT,answer TEXT,user_fav VARCHAR,didsent VARCHAR,isflaged VARCHAR,created INTEGER,updated INTEGER);");
    }

    // Xoá các bảng DB
    public static void dropTables(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS collections");
        db.execSQL("DROP TABLE IF EXISTS myvault");
        createTables( db);
    }

    public static void migrateCategories(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion){
            // Existing category rows are lost here; nothing is copied across.
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("create table if not exists categories " +
                    "(_id INTEGER PRIMARY KEY  NOT NULL ,parent_id INTEGER NOT NULL,icon TEXT,title TEXT,sort_weight INTEGER);");
        }
    }

}
