package pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.caltano.common.model.PayResultEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import eventbus.AppScopeViewModelProvider
import eventbus.EventBusCore
import org.json.JSONObject
import kotlin.concurrent.thread

/** Hands an order to the Alipay or WeChat Pay client. */
object PayHelper {

    /** Alipay's payV2 blocks until the user is done: it runs off the main thread, the result map comes back on it. */
    fun aliPay(activity: Activity, payStr: String, onResult: (Map<String, String>) -> Unit) {
        thread {
            val result = PayTask(activity).payV2(payStr, true)
            activity.runOnUiThread { onResult(result) }
        }
    }

    /** The WeChat app id of the last payment, for the answer's WXPayEntryActivity. */
    var wxAppId: String? = null
        private set

    /** WeChat's answer comes back through the app's WXPayEntryActivity as a PayResultEvent on the event bus. */
    fun wxPay(activity: Activity, payParam: String) {
        val p = JSONObject(payParam)
        wxAppId = p.getString("appid")
        val api = WXAPIFactory.createWXAPI(activity, wxAppId)
        api.registerApp(wxAppId)
        val req = PayReq().apply {
            appId = p.getString("appid")
            partnerId = p.getString("partnerid")
            prepayId = p.getString("prepayid")
            packageValue = p.getString("package")
            nonceStr = p.getString("noncestr")
            timeStamp = p.getString("timestamp")
            sign = p.getString("sign")
        }
        if (!api.sendReq(req)) postResult(BaseResp.ErrCode.ERR_COMM)
    }

    fun postResult(errCode: Int) {
        AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .postEvent(PayResultEvent::class.java.name, PayResultEvent(errCode), 0L)
    }
}
