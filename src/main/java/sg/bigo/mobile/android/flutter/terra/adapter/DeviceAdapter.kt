/*
 * Contract supplying device details as a flat string-to-string map.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

interface DeviceAdapter : Adapter {
    fun getDeviceInfo(): Map<String, String>
}
