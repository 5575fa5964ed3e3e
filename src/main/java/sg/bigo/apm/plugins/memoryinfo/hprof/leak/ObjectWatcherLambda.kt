/*
 * A stateless function object whose every call returns true.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

/**
 * objectWatcher 使用的判断条件，始终返回 true
 *
 */
internal object ObjectWatcherLambda : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
