/*
 * Stand-in for the wallpaper-board library's pager item (not served here): a page's icon,
 * fragment and title.
 */
package lib.board.app.content.base.models;

import androidx.fragment.app.Fragment;

public class PagerItem {
    private final int icon;
    private final Fragment fragment;
    private final String title;

    public PagerItem(int icon, Fragment fragment, String title) {
        this.icon = icon;
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
