/*
 * Opens or creates the posts database at version 1, and on first open creates the single posts
 * table keyed by post id.
 */
package com.example.mbitinternationalnew.insatgram.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved Instagram posts: one row per post, the caption in Base64 and the media as JSON, time
 * in epoch milliseconds (text).
 */
public class PostsDatabaseHelper extends SQLiteOpenHelper {

    public PostsDatabaseHelper(Context context) {
        super(context, "insta_posts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is the PRIMARY KEY, a plain insert of a post id already present fails the
        // constraint instead of adding a second row.
        db.execSQL("CREATE TABLE posts (id TEXT PRIMARY KEY, profile_pic_url TEXT, username TEXT, caption TEXT, media TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
