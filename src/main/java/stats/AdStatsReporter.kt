/*
 * Every public method funnels into report, which writes one info-level log line: the event name, a
 * space, then the values joined by "|", with null written as "null". For example, onClick("home",
 * "scan") logs "click home|scan".
 */
package stats

import android.util.Log

/** Analytics events of pages, clicks, pay and ads: one info line each under the tag "AdStats". */
object AdStatsReporter {
    private const val TAG = "AdStats"

    private fun report(event: String, vararg values: Any?) {
        // InterstitialAdManagerTest counts ad loads by the lines under this tag that start with
        // "ad_load_start", so that test depends on this format.
        Log.i(TAG, "$event ${values.joinToString("|")}")
    }

    @JvmStatic fun onEvent(name: String) = report("event", name)
    @JvmStatic fun onClick(page: String, action: String) = report("click", page, action)
    @JvmStatic fun onPageShow(page: String) = report("page_show", page)
    @JvmStatic fun onPayFail(title: String, code: String, msg: String) = report("pay_fail", title, code, msg)
    @JvmStatic fun onPaySuccess(entrance: String, amount: String) = report("pay_success", entrance, amount)
    @JvmStatic fun reportShowDelay(slot: String?, scene: String?, delayMs: Long) = report("ad_show_delay", slot, scene, delayMs)
    @JvmStatic fun reportEcpm(slot: String?, scene: String?, ecpm: Double) = report("ad_ecpm", slot, scene, ecpm)
    @JvmStatic fun reportLoadStart(slot: String?, scene: String?, time: Long) = report("ad_load_start", slot, scene, time)
}
