/*
 * Callback that hands back a single f_2 value as its result.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.utils.listeners;

import b.h.a.c.a.d.f_2;

public interface SelectListener {
	void onResult(f_2 file);
}
