/*
 * Checks for a newer app version when clicked. Inside the activity's loadInter callback, it logs
 * an analytics event, builds the request and starts a Main-dispatcher coroutine that calls the
 * update endpoint. The coroutine's Job and any dialog are stored on MineActivity. An update dialog
 * appears only when the response has code 200, status 1 and parsable config whose versionId is
 * newer. Other outcomes show the up-to-date toast, the failure toast, or nothing.
 */
package com.tj.battery.szcjsd.ui.mine

import com.google.gson.Gson
import app.net.api.RetrofitClient
import app.net.update.UpdateDialog
import app.base.ui.ads.util.loadInter
import com.tj.battery.szcjsd.model.CJSDUpdateInfoBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.common.lib.core.util.ChannelUtils
import com.blankj.utilcode.util.AppUtils
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.util.ToastUtils
import com.tj.battery.szcjsd.util.VersionUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateCheckClickListener(private val activity: MineActivity) : ClickHelper.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            MobclickAgent.onEvent(activity, "jcgx")
            val bean = CJSDUpdateRequest().apply {
                appSource = "szcjsd"
                channelName = ChannelUtils.getChannel(activity)
                configKey = "version_message_info"
            }
            // Keeping the Job on the activity lets it be cancelled later, since this
            // CoroutineScope is not otherwise bound to any lifecycle.
            activity.updateJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = RetrofitClient(2).service.checkUpdate(bean)
                    val body = response.data
                    // configValue carries the update info as a JSON string, and a null or empty
                    // value is treated as already up to date rather than as an error.
                    if (response.code == 200 && body != null && !body.configValue.isNullOrEmpty()) {
                        val info: CJSDUpdateInfoBean? = Gson().fromJson(body.configValue, CJSDUpdateInfoBean::class.java)
                        if (body.status == 1) {
                            // With status 1, if the parsed info or its versionId is null, no toast
                            // or dialog is shown.
                            if (info != null && info.versionId != null) {
                                val currentVersion = AppUtils.getAppVersionName()
                                // Compare the installed version with the configured one
                                if (VersionUtils.needUpdate(currentVersion, info.versionId!!)) {
                                    activity.updateDialog =
                                        UpdateDialog(activity, info.versionId!!, info.versionBody!!, info.downloadUrl!!, info.mustUpdate!!)
                                    activity.updateDialog!!.show()
                                } else {
                                    ToastUtils.show("您已是最新版本")
                                }
                            }
                        } else {
                            ToastUtils.show("您已是最新版本")
                        }
                    } else {
                        ToastUtils.show("您已是最新版本")
                    }
                } catch (e: Exception) {
                    // Any exception, including network or JSON parse failures and a missing field
                    // of the update info, says the check failed.
                    ToastUtils.show("检查更新失败")
                }
            }
        }
    }
}
