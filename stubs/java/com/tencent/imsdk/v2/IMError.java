/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), internal: a refused call of the in-process
 * IM, carried from where it is checked to the caller's onError(code, desc). */
package com.tencent.imsdk.v2;

final class IMError extends Exception {
    final int code;

    IMError(int code) {
        this(code, V2TIMManager.describe(code));
    }

    IMError(int code, String desc) {
        super(desc);
        this.code = code;
    }
}
