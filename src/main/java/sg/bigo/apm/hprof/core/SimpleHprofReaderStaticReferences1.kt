package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.util.isLeaking
import shark.i.y.x.z.y_2

object SimpleHprofReaderStaticReferences1 : (y_2) -> Boolean {
    /**
     * Passes only field values that isLeaking accepts on to the next step.
     */
    override fun invoke(fieldRecord: y_2): Boolean {
        return isLeaking(fieldRecord.y())
    }
}
