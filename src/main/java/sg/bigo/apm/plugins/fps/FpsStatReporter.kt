/*
 * StatListener that forwards each ready FPSStat to FpsPlugin through PluginDispatch.
 */
package sg.bigo.apm.plugins.fps

import sg.bigo.apm.plugins.fps.monitor.StatListener
import sg.bigo.apm.event.PluginDispatch

internal class FpsStatReporter : StatListener {

    override fun onStatReady(obj: FPSStat) {
        PluginDispatch.dispatchToPlugin(FpsPlugin::class.java, obj)
    }
}
