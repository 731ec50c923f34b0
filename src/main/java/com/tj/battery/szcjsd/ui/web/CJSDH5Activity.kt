/*
 * Shows one agreement page, or a payment page reached from it, in a WebView under a header with a
 * title and a back button. initData reads the intent extras "url" (a Prefs key) and "type".
 * setupPage then either loads the URL cached in Prefs under that key or calls getAgreementList,
 * which refills the four cached agreement URLs and then calls loadAgreementUrl. The WebViewClient
 * handles every navigation itself and sends pay-scheme links to another app. Once per activity, it
 * writes the saved login token into page localStorage when the finished page has the same scheme
 * and host as the cached agreement URL.
 */
package com.tj.battery.szcjsd.ui.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.net.api.RetrofitClient
import app.core.common.lib.util.AppManager
import com.common.lib.core.util.ChannelUtils
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.util.ToastUtils

class CJSDH5Activity : AppCompatActivity() {

    /**
     * Filled from the "type" extra. 0 makes setupPage refetch the agreement list; any other value
     * lets it reuse the cached URL.
     */
    var agreementType = 0
    /**
     * Set after the first evaluateJavascript injection, so later page loads in this activity skip
     * writing the token again.
     */
    var tokenInjected = false
    /**
     * Holds the "url" extra. It is used as a Prefs key such as "user_agreement", not as an
     * address.
     */
    var agreementKey: String? = null
    private var redirectUrl: String? = null

    /**
     * Shared by initWebView for the single WebView; its callbacks read agreementKey and the Prefs
     * values filled by getAgreementList.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(wv: WebView, handler: SslErrorHandler, error: SslError) {
            // Every certificate error aborts that load; no page with an SSL error is shown.
            handler.cancel()
        }
        // Returns true on every path, so the WebView never navigates on its own. Each branch loads
        // the URL itself or passes it to another app.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    // Keeps the redirect_url query parameter of the payment URL before the page is
                    // loaded with an added Referer header.
                    redirectUrl = Uri.parse(url).getQueryParameter("redirect_url")
                    val map = HashMap<String, String>()
                    map["Referer"] = "https://pay.example/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, map)
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // An implicit VIEW intent for the pay scheme. If no installed app handles it,
                    // startActivity throws and the catch below runs.
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } else {
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            } catch (e: Exception) {
                // Any exception from the branches above ends here. A toast is shown and the
                // WebView steps back from the page that triggered it.
                ToastUtils.show("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }
        override fun onPageFinished(wv: WebView, url: String) {
            // Pages whose scheme or host differ from the cached agreement URL get no token.
            if (!isAgreementPage(url)) {
                return
            }
            // evaluateJavascript exists from API 19. Older versions fall back to a javascript:
            // URL.
            if (Build.VERSION.SDK_INT >= 19) {
                if (!tokenInjected) {
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem('token'," + "'" + Prefs.get("login_token") + "');",
                        null
                    )
                    tokenInjected = true
                }
            } else {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(" + "function({window.localStorage.setItem('token'," + "'" + Prefs.get("login_token") + "')})()")
            }
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        // Each title reported by the page replaces the header text, so the header follows
        // navigation inside the WebView.
        override fun onReceivedTitle(wv: WebView, title: String) {
            super.onReceivedTitle(wv, title)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(getLayoutId())
        try {
            // Any exception from the orientation request is ignored, so creation still goes on to
            // register the activity and load the page.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {}
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this)
        // Must run after setContentView; setupPage later adjusts the same status bar again through
        // StatusBarHelper.
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
        try {
            // Child views are removed before destroy. Errors are ignored, so teardown never stops
            // onDestroy.
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {}
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        if (i == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen instead of going back in WebView history.
            finish()
        }
        return super.onKeyDown(i, keyEvent)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, not only this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    // layout resource of this screen
    fun getLayoutId(): Int {
        return R.layout.activity_h5_cjsd
    }

    fun setupPage() {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the top bar by the status bar height and then switches to light status bar icons.
        // This overrides the dark font set in initImmersionBar.
        StatusBarHelper.applyTopPadding(this, rlTop)
        StatusBarHelper.setStatusBarDarkFont(this, false)
        // Clients and settings must be in place before any loadUrl below, or the first page would
        // miss the client's handling.
        initWebView()

        // Type 0 always refetches the agreement list. Other types use the cached URL for the key
        // in agreementKey and fetch only when that is empty. A key that matches no branch loads nothing
        // here.
        if (agreementType == 0) {
            getAgreementList()
        } else {
            val urlType = agreementKey
            if (urlType != null) {
                when (urlType) {
                    "user_agreement" -> {
                        if (Prefs.get("user_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("user_agreement"))
                        }
                    }
                    "detailed_list_agreement" -> {
                        if (Prefs.get("detailed_list_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("detailed_list_agreement"))
                        }
                    }
                    "privacy_agreement" -> {
                        if (Prefs.get("privacy_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("privacy_agreement"))
                        }
                    }
                    "sdk_list_agreement" -> {
                        if (Prefs.get("sdk_list_agreement").isNullOrEmpty()) {
                            getAgreementList()
                        } else {
                            findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("sdk_list_agreement"))
                        }
                    }
                }
            }
        }
        initBackButton()
    }

    private fun initBackButton() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }

    private fun isAgreementPage(pageUrl: String): Boolean {
        val key = agreementKey
        if (key.isNullOrEmpty()) return false
        val configured = Prefs.get(key)
        if (configured.isNullOrEmpty()) return false
        val expected = Uri.parse(configured)
        val actual = Uri.parse(pageUrl)
        // A cached value with no host, such as a bare path, never matches.
        return expected.host != null &&
            expected.host.equals(actual.host, ignoreCase = true) &&
            expected.scheme.equals(actual.scheme, ignoreCase = true)
    }

    /**
     * Runs after getAgreementList has refilled Prefs. A missing cache entry, or a key that matches
     * no branch, loads the fixed error URL instead.
     */
    private fun loadAgreementUrl() {
        when (agreementKey) {
            "user_agreement" -> {
                if (Prefs.get("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("user_agreement"))
                }
            }
            "detailed_list_agreement" -> {
                if (Prefs.get("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("detailed_list_agreement"))
                }
            }
            "privacy_agreement" -> {
                if (Prefs.get("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("privacy_agreement"))
                }
            }
            "sdk_list_agreement" -> {
                if (Prefs.get("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(Prefs.get("sdk_list_agreement"))
                }
            }
            else -> findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
        }
    }

    private fun readExtras(bundle: Bundle) {
        // The "url" extra defaults to an empty string when absent, which isAgreementPage treats as
        // no key.
        agreementKey = bundle.getString("url", "")
        bundle.getString("title", "")
        agreementType = bundle.getInt("type", 0)
    }



    /**
     * The four keys are written either from a fixed table for one channel or from the server
     * response. Both paths end in loadAgreementUrl.
     */
    fun getAgreementList() {
        val channel = ChannelUtils.getChannel(this)
        if (channel == "baidu"){
            // For this channel, the URLs are written straight into Prefs without any network call.
            Prefs.put("privacy_agreement","https://agreement.example/protocol-config/46ffcb27d8224f0b8aa6016dcd045ff4.html")
            Prefs.put("user_agreement","https://agreement.example/protocol-config/8b7bc48f3b524269bae7a245eb6e4887.html")
            Prefs.put("sdk_list_agreement","https://agreement.example/protocol-config/422d7ea39afe448898c771c2d5652ef5.html")
            Prefs.put("detailed_list_agreement","https://agreement.example/protocol-config/30e43258fc7541edb9b37721a28d9364.html")
            loadAgreementUrl()
        }else{
            // Runs on the main thread, so the WebView calls in loadAgreementUrl run on the UI
            // thread while the Retrofit call suspends.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = RetrofitClient(2).service.getAgreementConfig()
                    // A non-200 code or null data leaves Prefs unchanged. The cached URLs, or the
                    // error URL, are then loaded.
                    if (result.code == 200 && result.data != null) {
                        for (config in result.data!!) {
                            // The server's protocolType chooses the key: 1 is privacy, 2 is user,
                            // 7 is the SDK list and 8 is the detailed list. Other types are
                            // ignored. If a type repeats, the last entry wins.
                            if (config != null && config.protocolType != null && config.protocolType == 1) {
                                Prefs.put("privacy_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 2) {
                                Prefs.put("user_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 7) {
                                Prefs.put("sdk_list_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 8) {
                                Prefs.put("detailed_list_agreement", config.protocolUrl)
                            }
                        }
                    }
                    loadAgreementUrl()
                } catch (e: Exception) {
                    // A failed request still loads the page, from whatever is already cached.
                    loadAgreementUrl()
                }
            }
        }
    }

    fun initData() {
        val bundleExtra = intent.extras
        if (bundleExtra != null) {
            readExtras(bundleExtra)
        }
        // Extras must be read first, because setupPage picks the page from agreementKey and agreementType.
        setupPage()
    }

    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).setWebViewClient(webViewClient)
        findViewById<WebView>(R.id.webView).setWebChromeClient(webChromeClient)
        // Pages always come from the network, so an updated agreement shows on the next visit.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
    }

    private fun initImmersionBar() {
        // navigation bar color resource
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.h5_nav_bar).init()
    }
}
