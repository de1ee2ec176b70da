/*
 * Stand-in for the Alipay app-payment SDK (com.alipay.sdk.app.PayTask), which is not served. Payment is a
 * billing service: this stand-in never pays; every request ends as "6001" (the user left without paying).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread with the order string from the backend; returns the result fields. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored here, unlike the real SDK.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
