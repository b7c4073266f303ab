package com.britedex.function.utils;

import android.util.Base64;

/**
 * Base64 for uploading images as text.
 */
public class Base64Coder {

    // MIME style: lines of 76 characters
    private static final int LINE_LENGTH = 76;

    /**
     * Encodes the bytes in lines of 76 characters, each ended by a line break.
     */
    public static String encodeLines(byte[] in) {
        String text = Base64.encodeToString(in, Base64.NO_WRAP);
        StringBuilder lines = new StringBuilder(text.length() + text.length() / LINE_LENGTH + 1);
        for (int start = 0; start < text.length(); start += LINE_LENGTH) {
            lines.append(text, start, Math.min(text.length(), start + LINE_LENGTH)).append('\n');
        }
        return lines.toString();
    }
}
