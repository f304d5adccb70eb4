// Payment stand-in for the Alipay client SDK's PayTask: no money moves and no Alipay app is asked.
// It answers unpaid (resultStatus 4000, the order not paid, with the reason in result's sub_msg)
// unless a test's own call to answerNext sets the answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    /** Test hook: the resultStatus ("9000" paid, "6001" cancelled, other failed) of the next payV2 only. */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = nextStatus != null ? nextStatus : "4000";
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("memo", "");
            result.put("result", "{\"code\":\"10000\",\"msg\":\"Success\",\"app_id\":\"" + field(orderInfo, "app_id") + "\"}");
        } else if ("6001".equals(status)) {
            result.put("memo", "用户中途取消");
            result.put("result", "");
        } else {
            result.put("memo", "订单支付失败");
            result.put("result", "{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"ACQ.TRADE_NOT_PAID\","
                    + "\"sub_msg\":\"支付未完成（" + activity.getPackageName() + "）\"}");
        }
        return result;
    }

    private static String field(String orderInfo, String key) {
        for (String part : orderInfo.split("&")) {
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1);
        }
        return "";
    }
}
