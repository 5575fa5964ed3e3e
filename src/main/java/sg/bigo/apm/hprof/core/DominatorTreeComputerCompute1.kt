/*
 * Lowers the semi value at seq to the smallest semi value reached through evalFor(node).
 */
package sg.bigo.apm.hprof.core

internal class DominatorTreeComputerCompute1(
    private val tree: DominatorTreeComputer,
    private val seq: Int
) : (Int) -> Unit {
    override fun invoke(node: Int) {
        tree.semi[seq] = Math.min(tree.semi[seq], tree.semi[tree.evalFor(node)])
    }

}
