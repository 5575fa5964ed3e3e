package sg.bigo.httplogin.consts

/**
 * Language code sent as lang in a pin code request.
 */
class ClientLanguage(val value: Int)
