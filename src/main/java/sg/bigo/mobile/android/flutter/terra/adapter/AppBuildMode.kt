package sg.bigo.mobile.android.flutter.terra.adapter

/**
 * The build kinds an app reports; TerraAppInfo sends the ordinal.
 */
enum class AppBuildMode {
    Release,
    Alpha,
    Debug
}
