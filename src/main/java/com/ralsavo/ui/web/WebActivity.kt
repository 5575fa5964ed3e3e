/*
 * Hosts one WebView page whose look and behavior are set entirely by intent extras that launch
 * writes, choosing one of three profiles from the URL prefix and the from value. onCreate reads
 * those extras and styles the toolbar. It then configures WebSettings and the view and chrome
 * clients, and adds lang and go_h5_source query parameters before any "#/" fragment. Finally it
 * either loads the page or shows the network-error layout. Link navigations go through
 * handleUrlOverride, which first asks a UrlHandler handed over through the static sPendingCallback
 * and otherwise dispatches in-app deep links. In ranking mode a 30-second timeout runnable is
 * posted at start and removed when a page finishes or the activity is destroyed.
 */
package com.ralsavo.ui.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import com.facebook.common.util.UriUtil
import com.google.gson.reflect.TypeToken
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.R
import com.ralsavo.base.BaseActivity
import com.ralsavo.binding.WebActivityBinding
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.HostReplaceHelper
import com.ralsavo.component.http.userAgent
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.ui.dialog.SystemRemindDialog
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.Utils
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.gsonIns
import sg.bigo.web.jsbridge.core.BridgeWebViewClient
import kotlin.jvm.internal.Ref

/**
 * Also acts as ChromeClient's callback for page titles and load progress, and for whether dialogs
 * may still be shown.
 */
open class WebActivity : BaseActivity(), ChromeClient.ChromeClientCallback {
    internal lateinit var binding: WebActivityBinding
    /**
     * Created in onCreate and shared with ChromeClient; onActivityResult forwards only request
     * code 101 to it.
     */
    private var jsBridge: FileChooser? = null
    private var chromeClient: ChromeClient? = null
    private var localTitle: String? = null
    private var enableWebTitle = true
    /**
     * Defaults to true when the extra is absent; it is read lazily on first use, which happens in
     * onCreate before super.onCreate runs.
     */
    private val lightMode by lazy {
        intent.getBooleanExtra(EXTRA_LIGHT, true)
    }
    /**
     * Either value switches on isRankingMode; only FROM_RANKING also adds the info button, the
     * toolbar styling and the back-press event.
     */
    private var from: String? = null // "ranking" | "1"
    private var fullScreen: Boolean = false

    /**
     * Set to false by hideProgressBar once a ranking-mode page has finished loading.
     */
    internal var firstLoad = true
    /**
     * Posted on rankProgress with a 30-second delay in ranking mode and removed by hideProgressBar
     * or onDestroy, so it runs only if no page finishes within that time.
     */
    internal val timeoutRunnable = NetworkErrorRunnable(this)

    /**
     * 桥接事件回调
     */
    private var bridgeCallback: UrlHandler? = null
    /**
     * Taken once in onCreate, so the init time that onPageFinished logs is measured from activity
     * creation, not from each page start.
     */
    private var pageStartTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // 先设置 状态栏，再调用父类
        StatusBarUtils.setTranslucentStatusBar(lightMode, window)
        super.onCreate(savedInstanceState)
        binding = WebActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pageStartTime = SystemClock.elapsedRealtime()
        // Without a URL there is nothing to load, so the activity finishes right after inflating
        // its layout.
        if (!intent.hasExtra(EXTRA_URL)) {
            finish()
            return
        }

        if (intent.getBooleanExtra(EXTRA_TO_HOME, false)) {
            enableFinishCallback()
        }

        fullScreen = intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)
        binding.root.fitsSystemWindows = !fullScreen
        enableWebTitle = intent.getBooleanExtra(EXTRA_ENABLE_WEB_TITLE, true)
        from = intent.getStringExtra(EXTRA_FROM)
        // The local title is shown at once; updateTitle replaces it later only when web titles are
        // enabled.
        localTitle = intent.getStringExtra(EXTRA_LOCAL_TITLE)?.apply {
            binding.toolbar.setTitle(this)
        }
        binding.toolbar.visibility =
            if (!enableWebTitle && localTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (intent.getBooleanExtra(EXTRA_TITLE_CENTER, false)) {
            binding.toolbar.setTitleGravity(Gravity.CENTER)
        }
        if (intent.getBooleanExtra(EXTRA_HIDE_TITLE_BAR, false)) {
            binding.toolbar.visibility = View.GONE
            binding.separateView.visibility = View.GONE
        } else {
            binding.toolbar.visibility = View.VISIBLE
        }
        when (from) {
            FROM_RANKING -> {
                // On ranking pages the toolbar's right image opens a SystemRemindDialog whose only
                // button dismisses it.
                binding.toolbar.setRightImageVisibility(View.VISIBLE).setRightImageClick {
                    val dialog = SystemRemindDialog(this@WebActivity)
                    dialog.configDialogInfo(
                        title = getString(R.string.str_ranking_tip_title),
                        cancelBtnTextContent = false,
                        confirmBtnTextContent = getString(R.string.str_ranking_tip_ok),
                        confirmCb = { dialog.dismiss() }
                    )
                    dialog.setCloseVisible(false)
                    dialog.showWithHint()
                }

            }

            else -> {}
        }

        // Picks up the handler that startActivityWithParams stored just before starting this
        // activity; onDestroy clears the static field only while it still holds this same handler,
        // so a handler from a newer launch survives.
        bridgeCallback = sPendingCallback

        jsBridge = FileChooser(this)
        chromeClient = ChromeClient(jsBridge!!, this)

        val webSettings: WebSettings? = binding.webView.settings
        webSettings?.let {
            it.javaScriptEnabled = true
            // Ranking mode uses normal HTTP caching, while every other page bypasses the cache
            // with LOAD_NO_CACHE.
            it.cacheMode = if (isRankingMode) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
            it.domStorageEnabled = true
            it.allowUniversalAccessFromFileURLs = false
            it.allowContentAccess = true
            it.allowFileAccess = true
            it.userAgentString = userAgent
        }
        binding.webView.webViewClient = JsWebViewClient()
        binding.webView.webChromeClient = chromeClient
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(AppEnv.isAppDebug)
        }

        // 开启 DSBridge Token 相关
        if (intent.getBooleanExtra(EXTRA_ENABLE_TOKEN, false)) {
            // The DsBridge object is registered with a null namespace and reports to
            // WebActivityBridge, but only when launch turned the token extra on.
            binding.webView.addJavascriptObject(
                DsBridgeApi().apply { setBridgeListener(WebActivityBridge(this@WebActivity)) },
                null
            )
        }

        // Wrapped in a Ref so that NetworkCheckClickListener holds the same container that
        // receives the final URL below.
        val targetUrl = Ref.ObjectRef<String>()
        var url: String = intent.getStringExtra(EXTRA_URL)!!
        // Any occurrence of "lang" anywhere in the URL, even inside a path or another word, stops
        // the language parameter from being added.
        val needLang = url.contains("lang").not()
        // -1 is the default of both this extra and launch, and it means no source parameter is
        // added.
        val goH5Source = intent.getIntExtra(EXTRA_GO_H5_FROM_SOURCE, -1)
        val hasGoH5Source = goH5Source != -1
        if (needLang || hasGoH5Source) {
            // 参数需加在 "#/" 片段之前
            val hasHash = url.contains("#/")
            val fragment: String
            if (hasHash) {
                // Only the first "#/" counts; everything from it to the end is kept as the
                // fragment.
                fragment = url.substring(url.indexOf("#/"), url.length)
                url = url.substring(0, url.indexOf("#/"))
            } else {
                fragment = ""
            }
            val link = StringBuilder(url)
            if (needLang) {
                appendQueryParam(link, "lang", Utils.getLanguage(AppContext.getContext()))
            }
            if (hasGoH5Source) {
                appendQueryParam(link, "go_h5_source", goH5Source)
            }
            if (hasHash) {
                link.append(fragment)
            }
            url = link.toString()
        }
        targetUrl.element = url

        if (AppEnv.isAppDebug) {
            ToastUtils.showToast(targetUrl.element)
        }

        // When offline, the error layout is shown instead of loading; the refresh button's
        // listener gets targetUrl so it can retry the same address.
        if (NetworkUtils.isConnected()) {
            loadPage(targetUrl.element)
        } else {
            binding.layoutNetworkError.root.visibility = View.VISIBLE
        }
        binding.layoutNetworkError.refreshButton.setOnClickListener(NetworkCheckClickListener(this, targetUrl))

        binding.toolbar.setLeftBtnClick {
            if (FROM_RANKING == from) {
                // Ranking pages notify observers of RANK_MSG_BACKPRESSED before closing from the
                // toolbar; the hardware back key posts the same event in onKeyDown.
                LiveEventBus.get<Boolean>(RANK_MSG_BACKPRESSED).post(true)
            }
            finish()
        }

        // 0 means no background: startActivityWithParams leaves the extra out when given -1, so
        // the default 0 is read back here.
        val background = intent.getIntExtra(EXTRA_BACKGROUND, 0)
        if (background != 0) {
            // In full screen the root does not fit system windows, so the toolbar grows by the
            // status bar height and is padded down to sit below it, and only the toolbar gets the
            // background.
            if (fullScreen) {
                // 增加 statusBar 的高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val params = binding.toolbar.layoutParams
                    val statusBarHeight = DisplayUtils.getStatusBarHeightRes(this)
                    params.height += statusBarHeight
                    binding.toolbar.layoutParams = params
                    binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
                }
                binding.toolbar.setBackgroundResource(background)
            } else {
                binding.root.setBackgroundResource(background)
            }
        }
        if (isRankingMode) {
            // Starts the load timeout and hides the thin progress bar, since ranking mode shows
            // rankProgress instead.
            binding.rankProgress.postDelayed(timeoutRunnable, 30 * 1000L)
            binding.pbLoadProgress.visibility = View.GONE
            if (FROM_RANKING == from) {
                // The ranking profile styles the toolbar from its background, while the "1"
                // profile hides the toolbar entirely.
                applyToolbarStyle(
                    background
                )
            } else {
                binding.toolbar.visibility = View.GONE
            }
            binding.separateView.visibility = View.GONE
        } else {
            // In dark mode the toolbar icons and title turn white and the separator is hidden.
            if (!lightMode) {
                binding.toolbar.setLeftTintColor(Color.WHITE)
                binding.toolbar.setTitleColor(Color.WHITE)
                binding.toolbar.setRightTintColor(Color.WHITE)
                binding.separateView.visibility = View.GONE
            }
        }

        // 接收退出信号
        LiveEventBus.get<Boolean>("ring_finish")
            .observe(this, FinishOnChangeObserver(this))
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the base class and resumed after it, mirroring the activity
        // lifecycle.
        binding.webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // After the WebView is destroyed, ChromeClient is told to cancel pending results, and the
        // ranking timeout is removed so it cannot fire later.
        binding.webView.destroy()
        super.onDestroy()
        chromeClient?.cancelPendingResults()
        if (isRankingMode) {
            binding.rankProgress.removeCallbacks(timeoutRunnable)
        }
        // Only a real finish, not a configuration change, clears the shared handler, and only when
        // no newer launch has replaced it.
        if (isFinishing && bridgeCallback == sPendingCallback) {
            sPendingCallback = null
        }
    }

    override fun onBackPressed() {
        // Back first walks the WebView history and finishes only when no earlier page remains.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The ranking event is posted for every back key press before the base class passes it
            // on to onBackPressed, even when that press only moves back within the WebView
            // history.
            if (FROM_RANKING == from) {
                LiveEventBus.get<Boolean>(RANK_MSG_BACKPRESSED).post(true)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 is forwarded to the FileChooser; other results stay with the base
        // class.
        if (requestCode == 101) {
            jsBridge?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun shouldBlockDialogs(): Boolean {
        // Lets ChromeClient skip showing dialogs once this activity is finishing or destroyed.
        return isFinishing || isDestroyed
    }

    override fun setTitle2(title: String?) {
        // Titles that parse as network URIs are ignored, so the toolbar never shows a raw link as
        // its title.
        if (title != null && !UriUtil.isNetworkUri(Uri.parse(title))) {
            updateTitle(title)
        }
    }

    override fun updateProgress(newProgress: Int) {
        binding.pbLoadProgress.progress = newProgress
    }

    // 显示当前页面标题
    private fun updateTitle(pageTitle: String?) {
        // Empty titles, and all web titles when the extra disabled them, leave the current title
        // untouched.
        if (pageTitle.isNullOrEmpty() || !enableWebTitle) {
            return
        }
        // runOnUiThread runs SetTitleRunnable at once on the main thread and posts it from any
        // other thread.
        runOnUiThread(SetTitleRunnable(this, pageTitle))
    }

    // 追加 URL 查询参数
    private fun appendQueryParam(link: StringBuilder, key: String, value: Any?): StringBuilder {
        if (link.contains("?")) {
            link.append("&")
        } else {
            link.append("?")
        }
        link.append("$key=$value")
        return link
    }

    protected inner class JsWebViewClient : BridgeWebViewClient() {

        /**
         * Both overloads pass the URL to handleUrlOverride and consume the navigation when it
         * returns true; otherwise BridgeWebViewClient decides.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            SLog.logDebug(TAG, "shouldOverrideUrlLoading->url is overrided:$url")
            if (handleUrlOverride(url)) {
                SLog.logDebug(TAG, "shouldOverrideUrlLoading->url is overrided:$url")
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request.url.toString()
                if (handleUrlOverride(url)) {
                    SLog.logDebug(
                        TAG,
                        "shouldOverrideUrlLoading->request is overrided:${request.url}"
                    )
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView, url: String) {
            SLog.info(
                TAG,
                "onPageFinished: url = $url&title=${view.title}" +
                        "page init time=" + (SystemClock.elapsedRealtime() - pageStartTime)
            )
            super.onPageFinished(view, url)
            // The title is refreshed from the finished page, and hideProgressBar also cancels the
            // ranking timeout.
            updateTitle(view.title)
            hideProgressBar()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            SLog.info(TAG, "onPageStarted $url")
            // Every page start resets the thin bar to 0 and fades it in, except in ranking mode.
            showProgressBar()
        }
    }

    private fun handleUrlOverride(url: String): Boolean {
        return if (bridgeCallback != null) {
            bridgeCallback?.handleUrl(url, this, binding.webView) ?: false
        } else if (url.startsWith("ralsavo://")) {
            // Links with the app's own scheme are dispatched in the app and never loaded in the
            // WebView.
            DeepLinkDispatcher.dispatch(this, url.toUri())
            true
        } else false
    }

    private fun hideProgressBar() {
        SLog.logDebug(TAG, "hideProgressBar->")
        binding.pbLoadProgress.visibility = View.GONE
        // Alpha is set to zero so that the next showProgressBar fades the bar in from 0 to 1.
        binding.pbLoadProgress.alpha = 0f
        if (isRankingMode) {
            firstLoad = false
            binding.rankProgress.removeCallbacks(timeoutRunnable)
        }
    }

    private fun showProgressBar() {
        if (!isRankingMode) {
            SLog.logDebug(TAG, "showProgressBar->")
            binding.pbLoadProgress.visibility = View.VISIBLE
            // setListener(null) removes any earlier animator listener on this view before the 100
            // ms fade.
            binding.pbLoadProgress.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(null)
            binding.pbLoadProgress.progress = 0
        }
    }

    // 排行榜页面使用默认缓存
    private val isRankingMode: Boolean
        get() = (FROM_RANKING == from || FROM_ACTIVITY_1 == from)

    /**
     * Shared by onCreate and the network-error retry: it shows rankProgress in ranking mode, hides
     * the error layout, and loads the URL after HostReplaceHelper rewrites its host.
     */
    internal fun loadPage(url: String) {
        if (isRankingMode) {
            binding.rankProgress.visibility = View.VISIBLE
        }
        binding.layoutNetworkError.root.visibility = View.GONE
        // A dev preference may hold a JSON object of header names and values, such as
        // {"X-Test":"1"}, which is parsed into a map and sent as extra request headers; an empty
        // value means a plain load.
        val testHeader: String = DevPrefs.testH5Header.value as String? ?: ""
        if (testHeader.isNotEmpty()) {
            val header = gsonIns.fromJson<Map<String, String>>(
                testHeader,
                object : TypeToken<Map<String, String>>() {}.type
            )
            SLog.logDebug(TAG, "load url with header: $header")
            binding.webView.loadUrl(HostReplaceHelper.replaceHost(url), header)
        } else {
            binding.webView.loadUrl(HostReplaceHelper.replaceHost(url))
        }
    }

    internal fun applyToolbarStyle(background: Int) {
        // Only the red background that launch passes for ranking URLs gives white icons and title
        // with setLightStatusBar(window, false). Any other value, including 0, which clears the
        // toolbar background, gives color_222222 content, a visible separator and a light status
        // bar.
        if (background == R.color.color_ff4d58) {
            binding.toolbar.setBackgroundResource(background)

            binding.separateView.visibility = View.GONE
            binding.toolbar.setLeftTintColor(Color.WHITE)
            binding.toolbar.setTitleColor(Color.WHITE)
            binding.toolbar.setRightTintColor(Color.WHITE)

            StatusBarUtils.setLightStatusBar(window, false)
        } else {
            binding.toolbar.setBackgroundResource(background)

            binding.separateView.visibility = View.VISIBLE
            binding.toolbar.setLeftTintColor(R.color.color_222222)
            binding.toolbar.setTitleColor(this.resources.getColor(R.color.color_222222))
            binding.toolbar.setRightTintColor(R.color.color_222222)

            StatusBarUtils.setLightStatusBar(window, true)
        }
    }

    companion object {
        private const val TAG = "WebActivity"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_LOCAL_TITLE = "extra_local_title"
        private const val EXTRA_ENABLE_WEB_TITLE = "extra_enable_web_title"
        private const val EXTRA_TITLE_CENTER = "extra_title_center"
        private const val EXTRA_ENABLE_TOKEN = "extra_enable_token"
        private const val EXTRA_BACKGROUND = "extra_background"
        private const val EXTRA_LIGHT = "extra_light"
        private const val EXTRA_FROM = "extra_from"
        private const val EXTRA_FULL_SCREEN = "extra_full_screen"
        private const val EXTRA_HIDE_TITLE_BAR = "extra_hide_title_bar"
        private const val EXTRA_TO_HOME = "extra_to_home"
        private const val EXTRA_GO_H5_FROM_SOURCE = "extra_go_h5_source"
        private const val FROM_RANKING = "ranking"
        private const val FROM_ACTIVITY_1 = "1"
        private const val RANK_MSG_BACKPRESSED = "key_ranking_exit"

        /**
         * Static hand-off of a UrlHandler from startActivityWithParams to the next onCreate, since
         * the handler is not put into the intent.
         */
        private var sPendingCallback: UrlHandler? = null

        /**
         * Whitelist entries are trimmed, leading dots are removed, and blank entries are skipped;
         * a host matches an entry equal to it or any subdomain of it, ignoring case. Example:
         * ".example.com" matches example.com and a.example.com but not badexample.com, because the
         * suffix check requires the dot.
         */
        private fun isTokenHost(host: String): Boolean = TokenHostWhitelist.hosts.any { s ->
            val domain = s.trim().trimStart('.')
            domain.isNotEmpty() &&
                (host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true))
        }

        /**
         * Chooses one of three profiles. URLs starting with AppEnv.rankingUrl get the ranking
         * profile with token and red background. Otherwise from "1" gets full screen, dark mode,
         * token, UrlSchemeHandler and go_h5_source 3, and everything else gets light mode with the
         * token taken from the host whitelist. Empty URLs start nothing.
         */
        fun launch(
            context: Activity,
            url: String,
            from: String,
            hideTitleBar: Boolean = false,
            toHome: Boolean = false
        ) {
            val uri = url.toUri()
            // This whitelist result, and the debug override from DevPrefs, is used only by the
            // third profile; the other two always turn the token on.
            var enableToken = uri.host?.let { isTokenHost(it) } ?: false
            if (AppEnv.isAppDebug) {
                if (DevPrefs.debugForceWebToken.value == true) {
                    enableToken = true
                }
            }
            SLog.logDebug(TAG, "go [url] = " + url + ", " + "with [token] = " + enableToken)
            if (url.isNotEmpty()) {
                // The prefix test uses the trimmed URL, while the untrimmed url is what gets
                // passed on.
                if (url.trim().startsWith(AppEnv.rankingUrl)) {
                    startActivityWithParams(
                        context,
                        url,
                        enableWebTitle = true,
                        enableToken = true,
                        background = R.color.color_ff4d58,
                        lightMode = false,
                        from = "ranking",
                        fullScreen = false,
                        hideTitleBar = hideTitleBar,
                        toHome = toHome,
                        goH5Source = -1
                    )
                } else {
                    if (from == "1") {
                        startActivityWithParams(
                            context,
                            url,
                            enableWebTitle = true,
                            enableToken = true,
                            lightMode = false,
                            urlHandler = UrlSchemeHandler(),
                            from = from,
                            fullScreen = true,
                            hideTitleBar = hideTitleBar,
                            toHome = toHome,
                            goH5Source = 3
                        )
                    } else {
                        startActivityWithParams(
                            context,
                            url,
                            enableWebTitle = true,
                            enableToken = enableToken,
                            lightMode = true,
                            fullScreen = false,
                            hideTitleBar = hideTitleBar,
                            toHome = toHome,
                            goH5Source = -1
                        )
                    }
                }
            }
        }

        /**
         * Every profile passes through here; launch never passes localTitle, so it stays null.
         */
        private fun startActivityWithParams(
            context: Activity,
            url: String,
            localTitle: String? = null,
            enableWebTitle: Boolean = true,
            urlHandler: UrlHandler? = null,
            enableToken: Boolean = false,
            background: Int = -1,
            lightMode: Boolean = true,
            from: String? = null,
            fullScreen: Boolean? = false,
            hideTitleBar: Boolean? = false,
            toHome: Boolean? = false,
            goH5Source: Int? = -1
        ) {
            // Stored before startActivity so the new activity's onCreate finds it; a null handler
            // clears any earlier one.
            sPendingCallback = urlHandler
            val intent = Intent(context, WebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_LOCAL_TITLE, localTitle)
                putExtra(EXTRA_ENABLE_WEB_TITLE, enableWebTitle)
                putExtra(EXTRA_TITLE_CENTER, false)
                putExtra(EXTRA_ENABLE_TOKEN, enableToken)
                // Passing -1 leaves EXTRA_BACKGROUND out, so onCreate reads 0 and applies no
                // background.
                if (background != -1)
                    putExtra(EXTRA_BACKGROUND, background)
                putExtra(EXTRA_LIGHT, lightMode)
                putExtra(EXTRA_FROM, from)
                putExtra(EXTRA_FULL_SCREEN, fullScreen)
                putExtra(EXTRA_HIDE_TITLE_BAR, hideTitleBar)
                putExtra(EXTRA_TO_HOME, toHome)
                putExtra(EXTRA_GO_H5_FROM_SOURCE, goH5Source)
            }
            context.startActivity(intent)
        }
    }
}
