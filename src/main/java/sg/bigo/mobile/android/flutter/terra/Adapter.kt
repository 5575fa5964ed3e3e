/*
 * Marker type for pluggable implementations stored and looked up by AdapterManager.
 */
package sg.bigo.mobile.android.flutter.terra

@Suppress("unused")
interface Adapter
