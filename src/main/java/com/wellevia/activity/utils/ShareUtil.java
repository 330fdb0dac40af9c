/*
 * Builds ACTION_SEND intents and shows each one through a chooser titled with the given title. The
 * text overloads append the link to the content after one space. Every launch goes through start,
 * so a failure is only logged.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** System share sheet for text, text with a link, or an image with text. */
public class ShareUtil {

    public static void share(Activity activity, String content, String title) {
        share(activity, content, title, null);
    }

    public static void share(Activity activity, String content, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        start(activity, intent, title);
    }

    public static void share(Activity activity, String content, Uri image, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        // Lets the chosen app read the image Uri without holding its own permission for it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, title);
    }

    private static void start(Activity activity, Intent intent, String title) {
        try {
            // Any failure, such as no activity to handle the chooser or a null activity, is logged
            // and swallowed; the caller gets no signal.
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Logger.e("share failed: " + e.getMessage());
        }
    }
}
