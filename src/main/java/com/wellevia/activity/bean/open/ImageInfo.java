package com.wellevia.activity.bean.open;

/** A picture of a moment, sent as JSON; nothing in the SDK builds or reads one yet. */
public class ImageInfo {
}
