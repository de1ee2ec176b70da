/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): base of a message's content (text, image,
 * sound), its type codes, and the in-process "server storage" of media: when a message is sent its
 * files are copied into the stand-in's storage folder, and a download copies them out again. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class V2TIMElem {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    /**
     * The SDK's CUSTOM type (2) has no constant here.
     */
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    private final int elemType;

    V2TIMElem(int elemType) {
        this.elemType = elemType;
    }

    int elemType() {
        return elemType;
    }

    /** Copies this element's files into the storage folder; called once, when its message is sent. */
    void upload(File storageDir) throws IOException {
    }

    /** How far a download has got, in bytes. */
    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Copies a stored file to path, reporting progress per 64 KB and then success, on the main thread. */
    static void download(File stored, String path, final V2TIMDownloadCallback callback) {
        if (stored == null) {
            failDownload(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "the message has not been sent, nothing to download");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            failDownload(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no download path");
            return;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long total = stored.length();
        final List<Long> steps = new ArrayList<>();
        // The copy runs on the caller's thread, and progress is replayed only after it ends; the
        // SDK downloads in the background.
        try (InputStream in = new FileInputStream(stored); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                steps.add(done);
            }
        } catch (IOException e) {
            target.delete();
            failDownload(callback, V2TIMManager.ERR_FILE, "download failed: " + e.getMessage());
            return;
        }
        if (callback == null) {
            return;
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                for (Long step : steps) {
                    callback.onProgress(new V2ProgressInfo(step, total));
                }
                callback.onSuccess();
            }
        });
    }

    private static void failDownload(final V2TIMDownloadCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
