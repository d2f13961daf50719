package com.talmeria.magicwallpaper3.wallpaper.board.video;

import com.nostra13.universalimageloader.core.ImageLoader;

public class InstanceManager extends ImageLoader {

    private static volatile InstanceManager instance;

    /**
     * Lazily created singleton. The volatile field plus the second null check ensure one instance,
     * and the lock is on ImageLoader.class.
     */
    public static InstanceManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new InstanceManager();
                }
            }
        }
        return instance;
    }
}
