/*
 * Stand-in for the wallpaper-board library's loader of the latest wallpapers (not served here).
 * Nothing in the app starts it; LatestFragment only declares its callback.
 */
package lib.board.app.content.base.tasks;

public class LatestLoader {

    public interface Callback {
    }
}
