/*
 * Stand-in for the wallpaper-board library's configuration (not served here). The app keeps every
 * default, so it holds no settings.
 */
package lib.board.app.content.base.applications;

public class WallpaperBoardConfiguration {
}
