/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp): a pusher's settings. Home
 * orientation 1 (the default) or 3 pushes portrait video, 0 or 2 landscape; it takes effect when the
 * config is given to TXLivePusher.setConfig. */
package com.tencent.rtmp;

public class TXLivePushConfig {
    private int homeOrientation = 1;

    public TXLivePushConfig() {
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    int getHomeOrientation() {
        return homeOrientation;
    }
}
