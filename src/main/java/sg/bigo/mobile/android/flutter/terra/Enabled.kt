/*
 * A yes/no switch; TerraConfig carries one as its filter.
 */
package sg.bigo.mobile.android.flutter.terra

interface Enabled {
    fun isEnabled(): Boolean
}
