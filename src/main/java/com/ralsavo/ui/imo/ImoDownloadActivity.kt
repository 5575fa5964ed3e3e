package com.ralsavo.ui.imo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralsavo.base.BaseActivity
import com.ralsavo.binding.ImoDownloadBinding
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.kt.inflater.inflater

/**
 * Asks the user to install the companion app, showing an optional tip and
 * download button text passed through the launching intent.
 */
class ImoDownloadActivity : BaseActivity() {

    private lateinit var binding: ImoDownloadBinding

    private var ownCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownCallback = pendingCallback
        // Translucent status bar
        StatusBarUtils.setTranslucentStatusBar(true, this.getWindow())
        binding = ImoDownloadBinding.inflate(inflater())
        setContentView(binding.root)

        binding.downloadView.setOnClickListener(DownloadClickListener(this))

        // Load tip from Intent
        var intent = getIntent()
        if (intent != null) {
            val tipText = intent.getStringExtra("key_download_tip")
            if (tipText != null) {
                binding.downloadTip.setText(tipText)
            }
        }
        // Load download text from Intent
        intent = getIntent()
        if (intent != null) {
            val downloadText = intent.getStringExtra("key_download_text")
            if (downloadText != null) {
                binding.downloadView.setText(downloadText)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clear the static callback so it does not outlive this screen.
        if (!isChangingConfigurations && pendingCallback === ownCallback) {
            pendingCallback = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only when the screen is first created.
        ObserverEntry.markViewPage("lg02")
    }

    companion object {
        internal var pendingCallback: (() -> Unit)? = null

        /**
         * Launches [ImoDownloadActivity]. Optional [tip] and [text] set the displayed texts;
         * [callback] is invoked when the download view is clicked.
         */
        fun start(ctx: Context, tip: String? = null, text: String? = null, callback: (() -> Unit)? = null) {
            val intent = Intent(ctx, ImoDownloadActivity::class.java)
            // Extras are only put when non-null, so onCreate keeps the layout's default texts for
            // any missing key.
            if (tip != null) {
                intent.putExtra("key_download_tip", tip)
            }
            if (text != null) {
                intent.putExtra("key_download_text", text)
            }
            // The callback is held in a static field because a lambda cannot go into the intent's
            // extras. Only one is kept, so a second start() replaces the first.
            pendingCallback = callback
            ctx.startActivity(intent)
        }
    }
}
