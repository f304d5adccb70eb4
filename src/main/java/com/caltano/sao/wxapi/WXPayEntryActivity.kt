package com.caltano.sao.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import pay.PayHelper

/** WeChat Pay answers by starting this activity of the app's package; the answer goes on to the pay page. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, PayHelper.wxAppId).handleIntent(intent, this)
        finish()
    }

    override fun onResp(resp: BaseResp) = PayHelper.postResult(resp.errCode)
}
