package sg.bigo.httplogin.proto

/**
 * Reply of the login front's DeleteUserByPinCode call; only its rescode is read.
 */
class PCS_DeleteUserByPinCodeRes : BaseLoginRes()
