/*
 * Wraps one public mutable boolean; the constructor's argument replaces the false initializer.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.model;

public class Flag {
    public Flag(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean delayed = false;
}
