package com.talmeria.magicwallpaper3.wallpaper.board.video.model;

public class Flag {
    public Flag(boolean nonDefault) {
        enabled = nonDefault;
    }

    public boolean enabled = false;
}
