/*
 * Builds a random string of lowercase letters and digits, drawing one character of CHARS per
 * position; a length of 0 or less gives an empty string.
 */
package com.lorriria.hsjx.utils;

import java.util.Random;

public class RandomNumUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
