/*
 * Callback reporting that the item at a position was selected or deselected.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

public interface CheckListener {
	void onSelected(int position, boolean selected);
}
