/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp.ui.TXCloudVideoView): the view a
 * pusher previews the camera into and a player renders a stream into. Camera and video are devices
 * the JVM does not have, so it is a plain FrameLayout that can sit in layouts. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the view's rendering: its children are removed and it renders no more. */
    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }

    /** Stand-in inspection: whether onDestroy was called. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
