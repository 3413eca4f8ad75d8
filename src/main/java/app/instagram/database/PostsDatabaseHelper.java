/*
 * Creates and opens the posts database, whose table is made on first creation. Its version is 1,
 * and onUpgrade has no body, so the schema stays as first created.
 */
package app.instagram.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** SQLite file of the Instagram saver: one row per saved post (media as JSON). */
public class PostsDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "instagram_posts.db";

    public PostsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second plain insert with the same post id is rejected; IF
        // NOT EXISTS makes rerunning this statement harmless. time is stored as an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS posts (id TEXT PRIMARY KEY, profile_pic_url TEXT, username TEXT, caption TEXT, media TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
