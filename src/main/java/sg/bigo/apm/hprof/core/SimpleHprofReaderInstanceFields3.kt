/*
 * Converts a referenced object id into its sequence number through reader.objectIdToSeq.
 */
package sg.bigo.apm.hprof.core

class SimpleHprofReaderInstanceFields3(private val reader: SimpleHprofReader) : (Long) -> Int {
    override fun invoke(objectId: Long): Int {
        return reader.objectIdToSeq.get(objectId)
    }
}
