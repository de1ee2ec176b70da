/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a voice message. Sending it copies the
 * recording into the stand-in's storage under a new UUID; downloadSound copies it out to a path. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    private String uuid;
    private File stored;

    V2TIMSoundElem(String path, int duration) {
        super(V2TIM_ELEM_TYPE_SOUND);
        this.path = path;
        this.duration = duration;
    }

    @Override
    void upload(File storageDir) throws IOException {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            throw new IOException("sound file not found: " + path);
        }
        String id = UUID.randomUUID().toString();
        File file = new File(storageDir, id);
        copy(source, file);
        uuid = id;
        stored = file;
    }

    /** The recording's path on the sender's side, as given to createSoundMessage. */
    public String getPath() {
        return path;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** Set when the message is sent; null before. */
    public String getUUID() {
        return uuid;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(stored, path, callback);
    }
}
