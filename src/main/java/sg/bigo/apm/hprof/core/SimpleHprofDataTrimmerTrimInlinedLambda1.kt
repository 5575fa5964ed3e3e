/*
 * Function object that returns the result of calling y on idToDfs for a given int id.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.t
import kotlin.jvm.internal.Ref

internal class SimpleHprofDataTrimmerTrimInlinedLambda1(
    private val successors: Ref.ObjectRef<*>,
    private val dfsN: IntArray,
    private val idToDfs: t
) : (Int) -> Int {
    override fun invoke(id: Int): Int {
        return idToDfs.y(id)
    }

}
