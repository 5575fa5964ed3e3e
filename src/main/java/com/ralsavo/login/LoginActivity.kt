/*
 * Hosts the login flow: it places LoginFragment in the content container and receives the result
 * of the external sign-on activity, which LoginFragment.imoLogin starts through this activity with
 * request code 1000. A result of 200 passes the returned token and the SsoParams verify code to
 * the LoginViewModel, the same activity-scoped instance the fragment observes. Any other result
 * shows a failure toast and reports a mapped code. Every result clears the wait flag, and
 * SsoParams is cleared last, so the verify code must be read before that.
 */
package com.ralsavo.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.login.databinding.ActivityLoginBinding
import com.ralsavo.util.SLog
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.ToastUtils
import com.ralsavo.util.statusbar.StatusBarUtils

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding

    private val viewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setTranslucentStatusBar(false, this.window)
        super.onCreate(savedInstanceState)

        // inflate
        binding = ActivityLoginBinding.bind(layoutInflater.inflate(R.layout.activity_login, null, false))
        setContentView(binding.root)

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(binding.content.id, LoginFragment())
            .commit()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            // The window draws under the system bars, so the navigation bar height is added to the
            // existing bottom padding to keep content above it.
            binding.content.setPadding(0, 0, 0, binding.content.paddingBottom + (DisplayUtils.getNavBarHeight(this)))
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reset on any result so that LoginFragment.onCreateView sees false and does not report
        // code 7 for a return that did arrive.
        AppPrefs.isWaitBackFromImoSso = false
        SLog.warn("log-login", "onActivityResult. [requestCode:$requestCode, resultCode:$resultCode, data:$data]")

        // Matches the request code used by LoginFragment.imoLogin.
        if (requestCode == 1000) {
            if (resultCode == 200) {
                val token = data?.getStringExtra("res_token")
                SLog.warn("log-login", "user token: ${if (token == null) "null" else "<hidden>"}")

                viewModel.login(token, SsoParams.getVerifyCode())
            } else {
                val msg = getString(R.string.sing_login_fail)
                ToastUtils.showToast(msg, 0)
                // The result codes map to report codes as 300→3, 400→2, 401→1, and anything
                // else→8.
                when (resultCode) {
                    300 -> LoginReporter.reportCode(3)

                    400 -> LoginReporter.reportCode(2)

                    401 -> LoginReporter.reportCode(1)

                    else -> LoginReporter.reportCode(8)
                }
            }
        }

        // Runs for every request code, after the verify code has been used above.
        SsoParams.clear()
    }
}
