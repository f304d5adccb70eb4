// Payment stand-in for the WeChat open SDK's WXAPIFactory and the WeChat client behind it: no money moves.
// A pay request is answered unpaid (errCode -1) on the main thread, through the handler given to
// handleIntent (the real SDK delivers it to the app's WXPayEntryActivity), unless a test's own call to
// answerNext sets the errCode of the next payment (0 paid, -2 cancelled).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public final class WXAPIFactory {
    private static volatile Integer nextErrCode;

    /** Test hook: the errCode of the next payment only. */
    public static void answerNext(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registered;
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (registered == null || !registered.equals(req.appId) || !req.checkArgs()) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = nextErrCode != null ? nextErrCode : BaseResp.ErrCode.ERR_COMM;
                nextErrCode = null;
                resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? "" : "未支付";
                IWXAPIEventHandler target = handler;
                if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onResp(resp));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                handler = h;
                return true;
            }
        };
    }
}
