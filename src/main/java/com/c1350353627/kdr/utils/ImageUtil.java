/*
 * Reads an image file's pixel width and height without decoding its pixels.
 */
package com.c1350353627.kdr.utils;

import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * 图片的宽和高
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only bounds decoded, decodeFile returns no bitmap and just fills outWidth and
        // outHeight, which stay -1 if the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
