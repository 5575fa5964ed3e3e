package sg.bigo.httplogin.proto

/**
 * Reply of the login front's GetPinCode call; only its rescode is read.
 */
class PCS_GetPinCodeRes : BaseLoginRes()
