/*
 * Supplies key-value extras that ApmReporter merges into common event parameters.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

interface ExtraInfoProvider {
    fun getExtraInfo(): Map<String, String>
}
