/*
 * Callback with no arguments, called to signal a trigger.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

public interface UpdateListener {
	void onTrigger();
}
