/*
 * Pairs a public mutable integer index with a string label; the constructor takes the index first.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.model;

public class LabeledIndex{
    public String label;
    public int index;
    public LabeledIndex(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
