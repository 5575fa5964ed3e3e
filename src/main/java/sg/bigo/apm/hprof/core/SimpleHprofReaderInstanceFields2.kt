/*
 * Extracts the referenced object id from a field; a non-reference value makes the cast throw.
 */
package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.shark.FieldRecord
import shark.ValueHolder

internal object SimpleHprofReaderInstanceFields2 : (FieldRecord) -> Long {
    override fun invoke(field: FieldRecord): Long {
        return (field.value as ValueHolder.ReferenceHolder).value
    }
}
