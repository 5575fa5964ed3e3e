package sg.bigo.mobile.android.flutter.terra.adapter

/**
 * How a POST body is encoded: a JSON string or a form of string pairs.
 */
enum class TerraRequestType {
    JSON,
    FORMBODY
}
