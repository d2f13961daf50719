/*
 * Reports whether the device has a gyroscope and whether it has an accelerometer.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.orientation;

public interface SensorSelector {
    boolean hasGyroscope();

    boolean hasAccelerometer();
}
