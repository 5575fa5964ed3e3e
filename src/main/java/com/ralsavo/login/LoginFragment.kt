/*
 * Shows the authorization screen and launches the external sign-on activity from an installed
 * package. The activity-scoped LoginViewModel feeds its result and status to observer classes that
 * call back into this fragment, for example loginFailRollBack. imoLogin sets the AppPrefs wait
 * flag only after a successful launch with request code 1000. LoginActivity clears that flag when
 * a result comes back, and onCreateView reports code 7 if the flag is still set.
 */
package com.ralsavo.login

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.base.BaseFragment
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.login.databinding.FragmentLoginAuthorizeBinding
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.util.ImoPackages
import com.ralsavo.util.SLog
import kotlin.jvm.internal.Ref

class LoginFragment : BaseFragment() {

    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(LoginViewModel::class.java) }

    /**
     * Built on first use with a counter starting at 0. The same instance is removed from the root
     * view in loginFailRollBack.
     */
    internal val progressRunnable by lazy {
        ProgressRunnable(this, Ref.IntRef().apply { element = 0 })
    }

    lateinit var binding: FragmentLoginAuthorizeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginAuthorizeBinding.bind(
            inflater.inflate(R.layout.fragment_login_authorize, container, false)
        )
        if (AppPrefs.isWaitBackFromImoSso) { // set when the IMO authorization screen was launched
            LoginReporter.reportCode(7)
            // Cleared right away so code 7 is reported only once per pending launch.
            AppPrefs.isWaitBackFromImoSso = false
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
        // Skipped if the fragment is detached. It reports the first installed package and the host
        // intent's login link extra, then always reports the check.
        context?.let { context ->
            val installImoList = ImoPackages.getInstalledImoPackages(context)
            if (installImoList.isNotEmpty()) {
                LoginReporter.reportImoPackage(
                    installImoList.first().packageName,
                    activity?.intent?.getStringExtra(
                        "key_login_one_link"
                    )
                )
            }
            LoginReporter.reportImoCheck()
        }
    }

    override fun onResume() {
        super.onResume()
        ObserverEntry.markViewPage("lg01")
    }

    private fun initViewModel() {
        // Bound to the view lifecycle, so the observers stop when the view is destroyed and are
        // added again when it is recreated.
        viewModel.loginResult.observe(viewLifecycleOwner, LoginResultObserver(this))
        viewModel.loginStatus.observe(viewLifecycleOwner, LoginStatusObserver(this))
    }

    private fun initView() {
        val term = getString(R.string.sing_login_term)
        val policy = getString(R.string.sing_login_policy)
        val license = getString(R.string.sing_login_license)
        // For example, a license of "Agree to %1$s and %2$s" with "Terms" and "Policy" gives
        // "Agree to Terms and Policy". termBegin is 9 and policyBegin is 19, so the texts become
        // "Agree to  " and " and  ". Both strings must occur, with the policy after the term, or
        // substring throws.
        val text = String.format(license, term, policy)
        val termBegin = text.indexOf(term)
        val policyBegin = text.indexOf(policy)

        binding.backButton.setOnClickListener(LoginTermClick(this))
        binding.closeButton.setOnClickListener(LoginPolicyClick(this))
        // term
        binding.licenseText.text = "${text.substring(0, termBegin)} "
        // policy
        binding.license2Text.text = "${text.substring(termBegin + term.length, policyBegin)} "
        // auth
        binding.authView.setOnClickListener(LoginAuthClick(this))
        // debug
        if (AppEnv.isAppDebug) {
            // The debug entrance is reachable only when AppEnv reports a debug build.
            binding.debugEntrance.visibility = View.VISIBLE
            binding.debugEntrance.setOnClickListener(LoginDebugClick(this))
        } else {
            binding.debugEntrance.visibility = View.GONE
        }
    }

    /**
     * Undoes the in-progress state: it re-enables the auth button, restores its label, stops the
     * pending progress updates and hides the loader.
     */
    internal fun loginFailRollBack() {
        binding.authView.isEnabled = true
        binding.authText.text = getString(R.string.sing_login_imo)
        binding.root.removeCallbacks(progressRunnable)
        binding.loadingView.visibility = View.GONE
    }

    internal fun imoLogin(packageName: String) {
        val target = Intent()
        val verifyCode = SsoParams.getVerifyCode()
        SLog.warn("log-login", "imoLogin. [verifyCode:<hidden>]")

        target.component = ComponentName(packageName, "com.imo.android.imoim.sso.SsoSplashActivity")
        target.putExtra("key_client_id", SsoParams.getClientId())
        // Only the challenge derived from the verify code leaves the app here. LoginActivity sends
        // the verify code itself after a 200 result.
        target.putExtra("key_challenge", SsoParams.createChallenge(verifyCode))
        target.putExtra("key_scope", "bigoksing")
        target.putExtra("key_caller_package_name", context?.packageName)

        SLog.warn("log-login", "imoLogin. [intent.extras:${target.extras}]")
        val hostActivity = activity
        // If the host is gone or nothing resolves the component, nothing is launched and the wait
        // flag stays unset.
        if (hostActivity != null && hostActivity.packageManager.resolveActivity(target, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                // Started from the host activity, so the result arrives in
                // LoginActivity.onActivityResult.
                hostActivity.startActivityForResult(target, 1000)
                AppPrefs.isWaitBackFromImoSso = true
            } catch (activityNotFound: ActivityNotFoundException) {
                // A resolvable activity can still fail to start, so this is reported as code 9 and
                // the flag stays false.
                LoginReporter.reportCode(9)
            }
        }
    }

    companion object
}
