/*
 * Stand-in for the wallpaper-board library's database (not served here): the wallpaper list in
 * SQLite, with the unlocked and favourite marks that the user sets.
 */
package lib.board.app.content.base.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.board.app.content.base.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
    private static final String TABLE = "wallpapers";
    private static Database instance;

    private Database(Context context) {
        super(context, "wallpaper_board.db", null, 1);
    }

    public static synchronized Database get(Context context) {
        if (instance == null) {
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, position INTEGER, name TEXT, category TEXT,"
                + " url2 TEXT, url3 TEXT, product_id TEXT, purchase INTEGER, unlocked INTEGER DEFAULT 0,"
                + " favorite INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the list with the given wallpapers in their order. Unlocked and favourite marks stay
     * with the wallpapers that are still listed.
     */
    public void addWallpapers(List<Wallpaper> wallpapers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < wallpapers.size(); i++) {
                Wallpaper wallpaper = wallpapers.get(i);
                urls.add(wallpaper.getUrl());
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("name", wallpaper.getName());
                values.put("category", wallpaper.getCategory());
                values.put("url2", wallpaper.getUrl2());
                values.put("url3", wallpaper.getUrl3());
                values.put("product_id", wallpaper.getProductId());
                values.put("purchase", wallpaper.isPaid() ? 1 : 0);
                if (db.update(TABLE, values, "url = ?", new String[]{wallpaper.getUrl()}) == 0) {
                    values.put("url", wallpaper.getUrl());
                    db.insert(TABLE, null, values);
                }
            }
            for (Wallpaper old : query(db, null, null)) {
                if (!urls.contains(old.getUrl())) {
                    db.delete(TABLE, "url = ?", new String[]{old.getUrl()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Wallpaper> getWallpapers() {
        return query(getReadableDatabase(), null, null);
    }

    public List<Wallpaper> getWallpapersByCategory(String category) {
        return query(getReadableDatabase(), "category = ?", new String[]{category});
    }

    /** Wallpapers whose name or category holds the text, in any case. */
    public List<Wallpaper> searchWallpapers(String text) {
        String pattern = "%" + text + "%";
        return query(getReadableDatabase(), "name LIKE ? OR category LIKE ?", new String[]{pattern, pattern});
    }

    public List<Wallpaper> getFavoriteWallpapers() {
        return query(getReadableDatabase(), "favorite = 1", null);
    }

    /** The wallpaper whose first layer has this URL, or null. */
    public Wallpaper getWallpaper(String url) {
        List<Wallpaper> found = query(getReadableDatabase(), "url = ?", new String[]{url});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Marks the wallpaper as unlocked or not. */
    public void setUnlocked(String url, boolean unlocked) {
        ContentValues values = new ContentValues();
        values.put("unlocked", unlocked ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    public void setFavorite(String url, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    private List<Wallpaper> query(SQLiteDatabase db, String selection, String[] args) {
        List<Wallpaper> wallpapers = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, "position")) {
            while (cursor.moveToNext()) {
                wallpapers.add(new Wallpaper(
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("category")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url2")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url3")),
                        cursor.getString(cursor.getColumnIndexOrThrow("product_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("purchase")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("unlocked")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1));
            }
        }
        return wallpapers;
    }
}
