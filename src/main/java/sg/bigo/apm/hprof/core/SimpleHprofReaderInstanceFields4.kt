/*
 * Predicate true for every sequence number except 0.
 */
package sg.bigo.apm.hprof.core

object SimpleHprofReaderInstanceFields4 : (Int) -> Boolean {
    override fun invoke(seq: Int): Boolean {
        return seq != 0
    }
}
