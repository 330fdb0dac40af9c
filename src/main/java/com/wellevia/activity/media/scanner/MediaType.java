/*
 * Which MediaStore types the picker scans: images, videos or both.
 */
package com.wellevia.activity.media.scanner;

/** What the in-house picker shows. */
public enum MediaType {
    IMAGE, VIDEO, ALL
}
