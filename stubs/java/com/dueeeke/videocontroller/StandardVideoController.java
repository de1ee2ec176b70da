/* Stand-in for the dueeeke video player's controller (com.dueeeke.videocontroller.StandardVideoController):
 * a plain overlay view laid over a VideoView; it keeps the title and live flag its default components were
 * given. A tap on it toggles the player it is set on (see VideoView.setVideoController). */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.widget.FrameLayout;

public class StandardVideoController extends FrameLayout {

    private String title;
    private boolean isLive;

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * Stores only; the library adds views.
     */
    public void addDefaultControlComponent(String title, boolean isLive) {
        this.title = title;
        this.isLive = isLive;
    }
}
