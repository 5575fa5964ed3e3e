package com.ralsavo.produce.record

import com.ralsavo.component.storage.sp.RecordSettingSp
import com.ralsavo.util.headset.HeadSetUtil
import sg.bigo.common.AppContext

/**
 * Default for the headset feedback switch: the stored preference applies
 * only while a headset is connected, otherwise it is off.
 */
internal object HeadsetFeedbackEnableDefault : Function0<Boolean> {
    override fun invoke(): Boolean {
        val headsetOn = HeadSetUtil.isHeadsetConnected(AppContext.getContext())
        // The stored preference is read only while a headset is connected; otherwise the default
        // is always false.
        if (!headsetOn) return false
        return RecordSettingSp.isHeadsetFeedbackEnabled()
    }
}
