package com.tj.battery.szcjsd.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.common.lib.core.analytics.AnalyticsConfig
import com.blankj.utilcode.util.Utils
import com.common.lib.core.di.appModule
import com.common.lib.core.net.config.ConfigManager
import com.common.lib.core.setup.config.DefaultConfig
import com.common.lib.core.startup.AppInitializer
import app.core.common.lib.util.AppManager
import com.common.lib.core.util.ChannelUtils
import app.charging.history.Prefs
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level

class CJSDMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must run before any class from a secondary dex is loaded.
        MultiDex.install(base)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Activities join AppManager on every resume and leave it on destroy.
        AppManager.getInstance().addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.getInstance().removeActivity(activity)
    }

    private val h = Handler()

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this)
        // From Android P, each process using WebView needs its own data directory, so non-main
        // processes get a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (this.packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Only the main process, whose name equals the package name, runs the remaining setup;
        // other processes stop here.
        if (!TextUtils.equals(packageNameValue, getProcessName(this)))
            return
        startKoin {
            // Koin 2.2's INFO logging times itself with a kotlin.time API that newer Kotlin
            // changed; ERROR logs what matters without that timing.
            androidLogger(Level.ERROR)
            androidContext(this@CJSDMyApplication)
            modules(appModule)
        }
        Utils.init(this)
        ConfigManager.setup(DefaultConfig())
        MMKV.initialize(this)
        /* 选择渠道码 */
        initChannel()
        /* 友盟注册与初始化 */
        if (AnalyticsConfig.isEnabled()) {
            startAnalytics()
        }
        AppInitializer.register(this)
    }

    override fun onTerminate() {
        // Only emulated processes terminate the application; Koin goes with it.
        stopKoin()
        super.onTerminate()
    }

    fun initChannel() {
        // Caches the channel under the key "cpt_chl".
        Prefs.put("cpt_chl",
            ChannelUtils.getChannel(this))
    }

    fun getProcessName(cxt: Context): String? {
        // From P the framework gives the process name; before it the name is read from /proc, and
        // null is returned if the read fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        try {
            val file = File("/proc/self/cmdline")//self 这里表示获取自己的进程名，也可以传入进程id来获取固定进程名
            val mBufferedReader =
                BufferedReader(FileReader(file))
            // The cmdline file pads the name with NUL characters; trimming everything up to space
            // strips them.
            return mBufferedReader.use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    val packageNameValue = "com.tj.battery.szcjsd"
    fun startAnalytics() {
        // 在此处调用基础组件包提供的初始化函数 相应信息可在应用管理 -> 应用信息 中找到
        // 参数一：当前上下文context；
        // 参数二：应用申请的Appkey；
        // 参数三：渠道名称；
        // 参数四：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机；
        // 参数五：Push推送业务的secret 填充Umeng Message Secret对应信息
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(this))
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        //统计SDK是否支持采集在子进程中打点的自定义事件，
        // 默认不支持。如果需要支持，在极端情况下后台会收不到数据。
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)//支持多进程打点
        // AppManager tracking depends on this registration, so activities are tracked only when
        // analytics is enabled.
        registerActivityLifecycleCallbacks(this)
    }
}
