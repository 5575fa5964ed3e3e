package sg.bigo.httplogin.proto

/**
 * Reply of the login front's CheckPinCode call; only its rescode is read.
 */
class PCS_CheckPinCodeRes : BaseLoginRes()
