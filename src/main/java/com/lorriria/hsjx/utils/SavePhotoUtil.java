/*
 * Writes a bitmap as a PNG file with a time-stamped name into the shared Pictures folder, asks the
 * media scanner to index it, then reports the outcome through SaveToSystemCallback. The callback
 * runs on the caller's thread right after the scan is requested, without waiting for the
 * asynchronous scan to finish.
 */
package com.lorriria.hsjx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoUtil {

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; compress returns false when it
            // cannot encode, and that is reported as fail.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            saved = false;
        }
        if (saved) {
            // Lets the gallery see the new picture.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            callback.success();
        } else {
            callback.fail();
        }
    }
}
