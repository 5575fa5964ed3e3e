package com.ralsavo.developer

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.storage.sp.BasePrefs
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.component.storage.sp.PrefDelegateDev

/**
 * The developer page (route /developer/dev_page): one row per DevPrefs setting, its key as the label, a switch for a
 * Boolean and a text field for a String (tagged with the key); each change is written back through DevPrefs.
 */
class DevPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (setting in settings()) {
            val key = setting.key
            if (setting.defaultValue is Boolean) {
                rows.addView(Switch(this).apply {
                    tag = key
                    text = key
                    isChecked = setting.value == true
                    setOnCheckedChangeListener { _, checked -> DevPrefs.PrefValue(key, checked).value = checked }
                })
            } else {
                rows.addView(TextView(this).apply { text = key })
                rows.addView(EditText(this).apply {
                    tag = key
                    setText(setting.value?.toString())
                    doAfterTextChanged { DevPrefs.PrefValue(key, it.toString()).value = it.toString() }
                })
            }
        }
        setContentView(ScrollView(this).apply { addView(rows) })
    }

    /** The settings DevPrefs declares, in their order (some stand behind a delegate). */
    private fun settings() = DevPrefs.javaClass.declaredFields.mapNotNull { field ->
        field.isAccessible = true
        when (val declared = field.get(DevPrefs)) {
            is BasePrefs.PrefProperty<*> -> declared
            is PrefDelegateDev<*> -> declared.initializer()
            else -> null
        }
    }
}
