/*
 * Stand-in for the wallpaper-board library's database (not served here): the wallpaper list in
 * SQLite, with the unlocked and favourite marks that the user sets.
 */
package b.h.a.c.a.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import b.h.a.c.a.d.j;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends SQLiteOpenHelper {
    private static final String TABLE = "wallpapers";
    private static a_2 instance;

    private a_2(Context context) {
        super(context, "wallpaper_board.db", null, 1);
    }

    public static synchronized a_2 v(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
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
    public void addWallpapers(List<j> wallpapers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < wallpapers.size(); i++) {
                j wallpaper = wallpapers.get(i);
                urls.add(wallpaper.l());
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("name", wallpaper.h());
                values.put("category", wallpaper.getCategory());
                values.put("url2", wallpaper.m());
                values.put("url3", wallpaper.n());
                values.put("product_id", wallpaper.j());
                values.put("purchase", wallpaper.q() ? 1 : 0);
                if (db.update(TABLE, values, "url = ?", new String[]{wallpaper.l()}) == 0) {
                    values.put("url", wallpaper.l());
                    db.insert(TABLE, null, values);
                }
            }
            for (j old : query(db, null, null)) {
                if (!urls.contains(old.l())) {
                    db.delete(TABLE, "url = ?", new String[]{old.l()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<j> getWallpapers() {
        return query(getReadableDatabase(), null, null);
    }

    public List<j> getWallpapersByCategory(String category) {
        return query(getReadableDatabase(), "category = ?", new String[]{category});
    }

    /** Wallpapers whose name or category holds the text, in any case. */
    public List<j> searchWallpapers(String text) {
        String pattern = "%" + text + "%";
        return query(getReadableDatabase(), "name LIKE ? OR category LIKE ?", new String[]{pattern, pattern});
    }

    public List<j> getFavoriteWallpapers() {
        return query(getReadableDatabase(), "favorite = 1", null);
    }

    /** The wallpaper whose first layer has this URL, or null. */
    public j Y(String url) {
        List<j> found = query(getReadableDatabase(), "url = ?", new String[]{url});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Marks the wallpaper as unlocked or not. */
    public void s(String url, boolean unlocked) {
        ContentValues values = new ContentValues();
        values.put("unlocked", unlocked ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    public void setFavorite(String url, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    private List<j> query(SQLiteDatabase db, String selection, String[] args) {
        List<j> wallpapers = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, "position")) {
            while (cursor.moveToNext()) {
                wallpapers.add(new j(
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
