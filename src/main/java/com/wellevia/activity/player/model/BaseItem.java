/*
 * Holds only the protected type code, which subclasses set and read.
 */
package com.wellevia.activity.player.model;

/**
 * Base of the player option items; type 0 is a rate, 1 a play line.
 */
public class BaseItem {
    protected int type;
}
