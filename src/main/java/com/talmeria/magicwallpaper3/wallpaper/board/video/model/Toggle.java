/*
 * Wraps one public mutable boolean, visible, set from the constructor argument.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.model;

public class Toggle {
    public boolean visible;

    public Toggle(boolean visible) {
        this.visible = visible;
    }
}
