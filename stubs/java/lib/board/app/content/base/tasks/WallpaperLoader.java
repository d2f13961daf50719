/*
 * Stand-in for the wallpaper-board library's wallpaper loader (not served here). It fetches the
 * wallpaper list, a JSON array, from "wallpapers.json" on the resource server
 * (Wallpaper.resourceServer) and stores it in the database. Each entry holds "name", "category",
 * "layers" (one to three image URLs, relative to the server unless absolute), and optionally
 * "product_id" and "purchase". The callback hears on
 * the main thread when the list is stored; a failure is only logged and keeps the stored list.
 */
package lib.board.app.content.base.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import lib.board.app.content.base.models.Wallpaper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import lib.board.app.content.base.databases.Database;

public class WallpaperLoader {

    public interface Callback {
        /** The list was loaded and stored. */
        void onWallpapersLoaded();
    }

    private final Context context;
    private Callback callback;

    private WallpaperLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WallpaperLoader with(Context context) {
        return new WallpaperLoader(context);
    }

    /** Sets the callback. */
    public WallpaperLoader callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts loading on a thread of its own. */
    public void start() {
        new Thread(() -> {
            try {
                Database.get(context).addWallpapers(fetch(Wallpaper.resourceServer));
            } catch (Exception e) {
                Log.e("WallpaperLoader", "loading the wallpaper list failed", e);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onWallpapersLoaded();
            });
        }).start();
    }

    private static List<Wallpaper> fetch(String server) throws Exception {
        HttpUrl base = HttpUrl.get(server);
        Request request = new Request.Builder().url(base.resolve("wallpapers.json")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            JSONArray array = new JSONArray(response.body().string());
            List<Wallpaper> wallpapers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONArray layers = item.getJSONArray("layers");
                String[] urls = new String[3];
                for (int layer = 0; layer < Math.min(3, layers.length()); layer++) {
                    urls[layer] = base.resolve(layers.getString(layer)).toString();
                }
                wallpapers.add(new Wallpaper(item.getString("name"), item.optString("category"), urls[0], urls[1], urls[2],
                        item.optString("product_id"), item.optBoolean("purchase"), false, false));
            }
            return wallpapers;
        }
    }
}
