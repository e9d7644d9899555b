/*
 * Turns a Base64 image string, with or without a data-URI prefix, into a Bitmap for the callback,
 * or calls fail when no image comes out.
 */
package com.lorriria.hsjx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class StringToBitMap {

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }

    public void stringtoBitmap(String string, StringToBitmapCallbace callback) {
        Bitmap bitmap;
        try {
            // Drops a "data:image/png;base64," prefix when the game sends one.
            byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that form no image, which also ends in fail.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException | NullPointerException e) {
            bitmap = null;
        }
        if (bitmap != null) {
            callback.success(bitmap);
        } else {
            callback.fail();
        }
    }
}
