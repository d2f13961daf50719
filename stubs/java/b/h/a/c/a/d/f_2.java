/*
 * Stand-in for the wallpaper-board library's model that SelectListener hands on. Nothing in the
 * app selects one, so it holds nothing.
 */
package b.h.a.c.a.d;

public class f_2 {
}
