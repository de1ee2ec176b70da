/* Stand-in for the dueeeke video player (com.dueeeke.videoplayer.player.VideoView): no decoder or renderer is
 * rebuilt. It is a black view that keeps the URL and the play state (idle, playing, paused) that
 * start/pause/release move between, and holds the controller view, a tap on which toggles play and pause. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private String url;
    private int playState = STATE_IDLE;
    private StandardVideoController controller;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVideoController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                }
            });
        }
    }

    /**
     * Plays from the start when idle, or goes on from a pause. Without a URL nothing plays.
     */
    public void start() {
        // Only the state changes; nothing is loaded, decoded or shown, unlike the library, which
        // prepares and plays the URL.
        if (!TextUtils.isEmpty(url)) {
            playState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
        }
    }

    public void release() {
        playState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }
}
