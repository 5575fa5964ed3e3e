/*
 * Builds a new two-entry map holding the default locale's language and country codes for the
 * device adapter.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import java.util.Locale
import sg.bigo.mobile.android.flutter.terra.adapter.DeviceAdapter

class LocaleInfoProvider : DeviceAdapter {
    override fun getDeviceInfo(): Map<String, String> {
        // Either value can be an empty string when the default locale does not carry it.
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country

        return hashMapOf<String, String>().apply {
            this["language"] = language
            this["country"] = country
        }
    }
}
