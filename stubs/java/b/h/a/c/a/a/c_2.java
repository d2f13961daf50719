/*
 * Stand-in for the wallpaper-board library's application base (not served here): once per process
 * it sets up the library's image loader.
 */
package b.h.a.c.a.a;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class c_2 extends Application {
    /** Set when a wallpaper preview closes. */
    public static boolean b_4;

    /** The app's configuration of the library. */
    public abstract d_2 a();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
