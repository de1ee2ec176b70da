/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp): events of a TXLivePlayer, called on
 * the main thread. See TXLivePlayer for the events and their Bundle keys. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
