/*
 * Turns text into a Spannable in which emotion codes are drawn as images. Each code is looked up
 * in EmotionCache.emotionByCode. A cached Integer is used as a drawable resource id. An
 * EmotionItemInfo supplies its in-memory bitmap, or else a bitmap decoded from its local path.
 * Each image is bounded to a 20 dp square and attached as an EmotionSpan over the code's
 * characters.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.wellevia.activity.panel.view.panel.utils.DensityUtils;
import com.wellevia.activity.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanBuilder {

    /**
     * Matches "{:" followed by one or more letters, digits or underscores and then ":}", for
     * example "{:wave_2:}". The whole match, braces included, is the cache key.
     */
    private static Pattern emotionPattern = Pattern.compile("\\{:[A-Za-z0-9_]+:\\}");

    public static Spannable buildEmotionSpannable(Context context, String value, boolean isSendMessage) {
        Spannable spannable;
        // For display text, every code in the value is scanned. For sending, the value is treated
        // as one code, which is how the grid's click handler passes item.text.
        if (!isSendMessage) {
            Matcher matcher = emotionPattern.matcher(value);
            spannable = new SpannableString(value);
        while(matcher.find()){
            Logger.d("KeyBoardResourceManager buildEmotionSpannable");
            String key = matcher.group();

            // A code missing from the cache, or one whose image cannot be produced, stays as plain
            // text.
            Object emotion = EmotionCache.getCachedEmotion(key);
            if (emotion != null) {
                int start = matcher.start();
                Drawable drawable = null;
                if (emotion instanceof Integer) {
                    drawable = context.getResources().getDrawable((Integer) emotion);
                } else if (emotion instanceof EmotionItemInfo) {
                    EmotionItemInfo info = (EmotionItemInfo) emotion;
                    if(info.bitmap!= null) {
                        // 优先使用内存中的bitmap
                        drawable = new BitmapDrawable(info.bitmap);
                    }else if(info.localPath !=null){
                        // decodeFile gives null for an unreadable file, and in that case no span
                        // is added.
                        Bitmap bitmap = BitmapFactory.decodeFile(info.localPath);
                        if(bitmap!=null){
                            drawable = new BitmapDrawable(bitmap);
                        }
                    }
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, DensityUtils.dip2px(context, 20f), DensityUtils.dip2px(context, 20f));
                    // The span covers exactly the matched code. EXCLUSIVE_EXCLUSIVE keeps text
                    // typed at either edge out of the span.
                    spannable.setSpan(new EmotionSpan(drawable), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        } else {
            // The whole value must equal a cache key. For example, "{:wave_2:} hi" gets no span at
            // all.
            spannable = new SpannableString(value);
            Object emotion = EmotionCache.getCachedEmotion(value);
            if (emotion != null) {
                Drawable drawable = null;
                if (emotion instanceof Integer) {
                    drawable = context.getResources().getDrawable((Integer) emotion);
                } else if (emotion instanceof EmotionItemInfo) {
                    EmotionItemInfo info = (EmotionItemInfo) emotion;
                    if(info.bitmap!= null) {
                        // 优先使用内存中的bitmap
                        drawable = new BitmapDrawable(info.bitmap);
                    }else if(info.localPath !=null){
                        Bitmap bitmap = BitmapFactory.decodeFile(info.localPath);
                        if(bitmap!=null){
                            drawable = new BitmapDrawable(bitmap);
                        }
                    }
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, DensityUtils.dip2px(context, 20f), DensityUtils.dip2px(context, 20f));
                    // The span covers the entire value, from 0 to its length.
                    spannable.setSpan(new EmotionSpan(drawable), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Never null. Text with no known code comes back as an unstyled SpannableString of the
        // same characters.
        return spannable;
    }
}
