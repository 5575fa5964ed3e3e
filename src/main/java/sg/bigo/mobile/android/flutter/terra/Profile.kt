/*
 * Marker type for configuration objects kept by ProfileRegistry.
 */
package sg.bigo.mobile.android.flutter.terra

interface Profile
