/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp): the live player. Video decoding is a
 * device the JVM does not have, so the player records its state and follows the stream through the
 * in-process stand-in servers (LiveStreams): playing a stream that a TXLivePusher in this process
 * publishes reports, on the main thread, 2001 (connected), 2002 (stream begins), 2003 (first frame),
 * 2004 (play begins) and 2009 (resolution, Bundle ints "EVT_PARAM1" width and "EVT_PARAM2" height),
 * then 2009 again when the pusher's orientation changes. A stream nobody publishes, or one whose
 * push stops, reports -2301 (disconnected) and the player stops. Bundles carry "EVT_MSG" too. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final int PLAY_EVT_CONNECT_SUCC = 2001;
    private static final int PLAY_EVT_RTMP_STREAM_BEGIN = 2002;
    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final int PLAY_TYPE_LIVE_RTMP = 0;
    private static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Context context;
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private String playUrl;
    private String streamName;
    private boolean playing;
    private boolean paused;
    private int renderRotation;
    /** Counts plays, so events of an earlier play are not reported after a stop. */
    private int session;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /** Events go to the listener set when they are delivered, so it may be set after startPlay. */
    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when playing starts; -1 for an empty URL; -2 when the URL does not fit the type (0: rtmp://
     * live, 1: http(s):// FLV live; other types are not supported). A running play is replaced.
     */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        boolean fits = (type == PLAY_TYPE_LIVE_RTMP && url.startsWith("rtmp://"))
                || (type == PLAY_TYPE_LIVE_FLV && (url.startsWith("http://") || url.startsWith("https://")));
        // A play type other than 0 or 1 also gives -2 here. The SDK answers -3 for an invalid play
        // type.
        if (!fits || LiveStreams.streamName(url).isEmpty()) {
            return -2;
        }
        if (playing) {
            stopPlay(false);
        }
        playUrl = url;
        streamName = LiveStreams.streamName(url);
        playing = true;
        paused = false;
        session++;
        int[] size = LiveStreams.watch(streamName, this);
        if (size == null) {
            playing = false;
            report(PLAY_ERR_NET_DISCONNECT, "no stream " + streamName, 0, 0);
            return 0;
        }
        report(PLAY_EVT_CONNECT_SUCC, "connected", 0, 0);
        report(PLAY_EVT_RTMP_STREAM_BEGIN, "stream begins", 0, 0);
        report(PLAY_EVT_RCV_FIRST_I_FRAME, "first frame", 0, 0);
        report(PLAY_EVT_PLAY_BEGIN, "play begins", 0, 0);
        report(PLAY_EVT_CHANGE_RESOLUTION, "resolution", size[0], size[1]);
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        if (playing) {
            LiveStreams.unwatch(streamName, this);
        }
        playing = false;
        paused = false;
        session++;
        if (isNeedClearLastImg && playerView != null) {
            playerView.removeAllViews();
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            paused = true;
        }
    }

    public void resume() {
        paused = false;
    }

    /** 0, 90, 180 or 270 degrees; other values are ignored. */
    public void setRenderRotation(int rotation) {
        if (rotation % 90 == 0 && rotation >= 0 && rotation < 360) {
            renderRotation = rotation;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    void streamResized(int width, int height) {
        report(PLAY_EVT_CHANGE_RESOLUTION, "resolution", width, height);
    }

    void streamEnded() {
        playing = false;
        paused = false;
        report(PLAY_ERR_NET_DISCONNECT, "the stream ended", 0, 0);
    }

    private void report(final int event, String message, int param1, int param2) {
        final int reportSession = session;
        final Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", message);
        bundle.putInt("EVT_PARAM1", param1);
        bundle.putInt("EVT_PARAM2", param2);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reportSession == session && listener != null) {
                    listener.onPlayEvent(event, bundle);
                }
            }
        });
    }

    // Stand-in inspection members.

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getRenderRotation() {
        return renderRotation;
    }
}
