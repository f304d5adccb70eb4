// Payment stand-in for the WeChat open SDK's WXAPIFactory and the WeChat client behind it: no money moves.
// A pay request is answered unpaid (errCode -1) by starting the app's <package>.wxapi.WXPayEntryActivity,
// whose handleIntent hands the answer to its handler, unless a test's own call to answerNext sets the
// errCode of the next payment (0 paid, -2 cancelled).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public final class WXAPIFactory {
    private static final String ERR_CODE = "stand_in_err_code", ERR_STR = "stand_in_err_str";
    private static volatile Integer nextErrCode;

    /** Test hook: the errCode of the next payment only. */
    public static void answerNext(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (registered == null || !registered.equals(req.appId) || !req.checkArgs()) return false;
                int errCode = nextErrCode != null ? nextErrCode : BaseResp.ErrCode.ERR_COMM;
                nextErrCode = null;
                Intent answer = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, errCode)
                        .putExtra(ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? "" : "未支付")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(Looper.getMainLooper()).post(() -> context.startActivity(answer));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(ERR_STR);
                h.onResp(resp);
                return true;
            }
        };
    }
}
