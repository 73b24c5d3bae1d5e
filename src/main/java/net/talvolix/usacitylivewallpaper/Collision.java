package net.talvolix.usacitylivewallpaper;

/**
 * Index pair (key1 < key2) into the bubble list for bubbles currently overlapping.
 */
public class Collision {
    int key1;
    int key2;
}
