/*
 * Walks the text one code point at a time and stops at the first match; null or empty text yields
 * false.
 */
package com.brimemex.fatigue.certify.channel;

/**
 * Finds emoji in typed text: the 0x1F000-0x1FAFF symbols, dingbats, misc symbols and variation
 * selectors.
 */
public class EmojiFilter {

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D) {
                return true;
            }
            // Stepping by code point means U+1F600, stored as two chars, is read once as 0x1F600
            // and falls in the first range.
            i += Character.charCount(cp);
        }
        return false;
    }
}
