package com.wellevia.activity.bean;

/** The video of a moment, sent as JSON; nothing in the SDK builds or reads one yet. */
public class VideoInfo {
}
