/*
 * Predicate passing an instance field only when its value satisfies isLeaking.
 */
package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.shark.FieldRecord
import sg.bigo.apm.hprof.util.isLeaking

internal object SimpleHprofReaderInstanceFields1 : (FieldRecord) -> Boolean {
    override fun invoke(field: FieldRecord): Boolean {
        return field.value.isLeaking()
    }
}
