package sg.bigo.httplogin.consts

/**
 * Build channel sent as client_subtype in ClientInfo.
 */
enum class ClientSubtype(val value: Int) {
    Production(0),
    Alpha(1);
}
