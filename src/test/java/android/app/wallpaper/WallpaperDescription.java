package android.app.wallpaper;

/**
 * Robolectric 4.18's ShadowWallpaperManager names this Android 16 class in its methods; the SDK 35
 * jar has none, so WallpaperManager cannot load in tests without it. Tests never use it.
 */
public class WallpaperDescription {
}
