package com.talmeria.magicwallpaper3.wallpaper.board.video;

import common.base.core.manager.BaseManager;

public class InstanceManager extends BaseManager {

    private static volatile InstanceManager instance;

    /**
     * Lazily created singleton. The volatile field plus the second null check ensure one instance,
     * and the lock is on BaseManager.class.
     */
    public static InstanceManager getInstance() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new InstanceManager();
                }
            }
        }
        return instance;
    }
}
