/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.model;

public class Layer {
}
