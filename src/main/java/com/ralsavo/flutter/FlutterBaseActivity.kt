/*
 * Hosts one Terra Flutter page in a native activity. onCreate reads the uri, params and preObj
 * extras that FlutterManager.openPage puts on the Intent, then adds a TerraFragment into
 * R.id.flutter. onPause may redirect to home when the activity is finishing.
 */
package com.ralsavo.flutter

import android.os.Bundle
import com.ralsavo.R
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.util.statusbar.StatusBarUtils
import sg.bigo.mobile.android.flutter.terra.container.TerraFragment
import sg.bigo.mobile.android.srouter.api.SRouter

class FlutterBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置布局
        setContentView(R.layout.layout_flutter_base)
        StatusBarUtils.setTranslucentStatusBar(false, window)

        // 创建TerraFragment
        val uri = intent.getStringExtra("uri")
        val params = intent.getBundleExtra("params")
        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val preObj = intent.getSerializableExtra("preObj")
            // 只传递非空的参数
            val paramsMap = HashMap<String, Any>()
            if (params != null) {
                for (key in params.keySet()) {
                    val value = params.get(key)
                    // Null bundle values are dropped because the map is HashMap<String, Any>.
                    if (value != null) {
                        paramsMap[key] = value
                    }
                }
            }
            val fragment = TerraFragment.newInstance(uri, paramsMap, preObj)
            supportFragmentManager.beginTransaction().add(R.id.flutter, fragment).commit()
        }


    }

    override fun onPause() {
        super.onPause()

        // A null count falls back to Int.MAX_VALUE, so no redirect happens. A count of 0 or 1
        // while finishing starts /feat/home.
        if(isFinishing && (AppLifecycleManager.createdCountData.value ?: Int.MAX_VALUE) < 2){
            SRouter.getInstance().route("/feat/home").start(this)
        }
    }
}
