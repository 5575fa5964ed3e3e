/*
 * Declares callbacks, each given the affected LocalPushBean, for show, dismiss, click and expiry.
 */
package com.ralsavo.component.push.localpush

interface LocalPushListener {
    fun onShow2(pushBean: LocalPushBean)
    fun onDismiss(pushBean: LocalPushBean)
    fun onClick2(pushBean: LocalPushBean)
    fun onExpire(pushBean: LocalPushBean)
}
