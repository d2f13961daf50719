/*
 * Stand-in for the wallpaper-board library's application base (not served here): once per process
 * it sets up the library's image loader.
 */
package lib.board.app.content.base.applications;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class WallpaperBoardApplication extends Application {
    /** Set when a wallpaper preview closes. */
    public static boolean previewClosed;

    /** The app's configuration of the library. */
    public abstract WallpaperBoardConfiguration getConfiguration();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
