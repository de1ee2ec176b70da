/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a picture message. Sending it stores the
 * picture in the stand-in's storage as three images: the original (type 0), a thumbnail (type 1, at
 * most 198 px on its long side) and a large one (type 2, at most 720 px); an image already within a
 * bound is used as it is. Each has its own UUID, size, file URL, and can be downloaded to a path. */
package com.tencent.imsdk.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;
    private static final int THUMB_SIDE = 198;
    private static final int LARGE_SIDE = 720;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        super(V2TIM_ELEM_TYPE_IMAGE);
        this.path = path;
    }

    @Override
    void upload(File storageDir) throws IOException {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            throw new IOException("image file not found: " + path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + path);
        }
        String uuid = UUID.randomUUID().toString();
        File original = new File(storageDir, uuid);
        copy(source, original);
        List<V2TIMImage> list = new ArrayList<>();
        list.add(new V2TIMImage(V2TIM_IMAGE_TYPE_ORIGIN, uuid, width, height, original));
        list.add(scaled(V2TIM_IMAGE_TYPE_THUMB, THUMB_SIDE, original, width, height, storageDir));
        list.add(scaled(V2TIM_IMAGE_TYPE_LARGE, LARGE_SIDE, original, width, height, storageDir));
        imageList.clear();
        imageList.addAll(list);
    }

    private static V2TIMImage scaled(int type, int maxSide, File original, int width, int height, File storageDir) {
        String uuid = UUID.randomUUID().toString();
        int longSide = Math.max(width, height);
        if (longSide <= maxSide) {
            return new V2TIMImage(type, uuid, width, height, original);
        }
        int newWidth = Math.max(1, Math.round(width * (float) maxSide / longSide));
        int newHeight = Math.max(1, Math.round(height * (float) maxSide / longSide));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(original.getPath(), options);
        if (decoded == null) {
            // Cannot be decoded here: keep the original picture and its size.
            return new V2TIMImage(type, uuid, width, height, original);
        }
        Bitmap small = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, true);
        File file = new File(storageDir, uuid);
        boolean written;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            written = false;
        }
        if (!written) {
            file.delete();
            return new V2TIMImage(type, uuid, width, height, original);
        }
        return new V2TIMImage(type, uuid, newWidth, newHeight, file);
    }

    /** The picture's path on the sender's side, as given to createImageMessage. */
    public String getPath() {
        return path;
    }

    /** Original, thumbnail and large image; empty until the message is sent. */
    public List<V2TIMImage> getImageList() {
        return new ArrayList<>(imageList);
    }

    public static class V2TIMImage {
        private final int type;
        private final String uuid;
        private final int width;
        private final int height;
        private final File stored;

        V2TIMImage(int type, String uuid, int width, int height, File stored) {
            this.type = type;
            this.uuid = uuid;
            this.width = width;
            this.height = height;
            this.stored = stored;
        }

        /** 0 original, 1 thumbnail, 2 large. */
        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** A file:// URL of the stored image. */
        public String getUrl() {
            return Uri.fromFile(stored).toString();
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(stored, path, callback);
        }
    }
}
