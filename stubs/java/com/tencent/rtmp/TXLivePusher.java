/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp): the camera pusher. The camera is a
 * device the JVM does not have, so the pusher records its state (preview, URL, camera, mirror, flash,
 * beauty, rotation) and publishes its stream to the in-process stand-in servers (LiveStreams), where
 * TXLivePlayers of the same stream name hear its video size: 540x960 in portrait, 960x540 in
 * landscape. The getters at the end are the stand-in's inspection members. */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Context context;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private boolean previewing;
    private boolean pushing;
    private String pushUrl;
    private String streamName;
    private boolean frontCamera = true;
    private boolean mirror;
    private boolean flashLightOn;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddinessLevel;
    private int renderRotation;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    /** Applies the config; while pushing, a new orientation changes the stream's video size. */
    public void setConfig(TXLivePushConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        if (pushing) {
            publish();
        }
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        previewing = view != null;
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        previewing = false;
        flashLightOn = false;
        if (isNeedClearLastImg && previewView != null) {
            previewView.removeAllViews();
        }
        previewView = null;
    }

    /** 0 when pushing starts; -1 for a URL that is not rtmp://. A running push is replaced. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://") || LiveStreams.streamName(url).isEmpty()) {
            return -1;
        }
        if (pushing) {
            stopPusher();
        }
        pushUrl = url;
        streamName = LiveStreams.streamName(url);
        pushing = true;
        publish();
        return 0;
    }

    /** Ends the stream; its players hear that it ended. */
    public void stopPusher() {
        if (!pushing) {
            return;
        }
        pushing = false;
        LiveStreams.unpublish(streamName, this);
    }

    public void setMirror(boolean enable) {
        mirror = enable;
    }

    /** Only the back camera, while previewing, has a flash: false otherwise. */
    public boolean turnOnFlashLight(boolean enable) {
        if (enable && (frontCamera || !previewing)) {
            return false;
        }
        flashLightOn = enable;
        return true;
    }

    /** Levels 0 to 9; false (and nothing changes) outside that range. */
    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        if (!level(beautyLevel) || !level(whitenessLevel) || !level(ruddinessLevel)) {
            return false;
        }
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whitenessLevel = whitenessLevel;
        this.ruddinessLevel = ruddinessLevel;
        return true;
    }

    /** Front to back or back to front; the flash goes off. */
    public void switchCamera() {
        frontCamera = !frontCamera;
        flashLightOn = false;
    }

    /** 0, 90, 180 or 270 degrees; other values are ignored. */
    public void setRenderRotation(int rotation) {
        if (rotation % 90 == 0 && rotation >= 0 && rotation < 360) {
            renderRotation = rotation;
        }
    }

    private static boolean level(int value) {
        return value >= 0 && value <= 9;
    }

    private void publish() {
        int orientation = config.getHomeOrientation();
        boolean portrait = orientation == 1 || orientation == 3;
        LiveStreams.publish(streamName, this, portrait ? 540 : 960, portrait ? 960 : 540);
    }

    // Stand-in inspection members.

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlashLightOn() {
        return flashLightOn;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getRenderRotation() {
        return renderRotation;
    }
}
