/*
 * Supplies no extra info: each call returns a new, empty map.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

class DefaultExtraInfoProvider : ExtraInfoProvider {
    override fun getExtraInfo(): Map<String, String> {
        return hashMapOf()
    }
}
