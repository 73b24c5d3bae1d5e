package net.talvolix.usacitylivewallpaper;

/**
 * A moving sprite: x, y is its centre, offsetX and offsetY its per-frame step.
 */
public class Bubble {
    public boolean collision;
    public int imageIndex;
    public int offsetX;
    public int offsetY;
    public int radius;
    public int x;
    public int y;
}
