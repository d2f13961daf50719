/*
 * Stand-in for the wallpaper-board library's configuration (not served here). The app keeps every
 * default, so it holds no settings.
 */
package b.h.a.c.a.a;

public class d_2 {
}
