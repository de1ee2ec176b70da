/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): the conversation type the app compares with
 * V2TIMConversation.getType(). Only C2C conversations exist in this stand-in. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C(1);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
