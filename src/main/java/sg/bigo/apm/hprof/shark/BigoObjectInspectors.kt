/*
 * Supplies shark object inspectors: the VIEW inspector labels each android.view.View instance with
 * its mID unless that id is -1, and all() returns every enum entry as a list.
 */
package sg.bigo.apm.hprof.shark

import shark.ObjectInspector
import shark.ObjectReporter

internal enum class BigoObjectInspectors : ObjectInspector {
    VIEW {
        override fun inspect(reporter: ObjectReporter) {
          reporter.whenInstanceOf("android.view.View") { instance ->
            val viewId = instance["android.view.View", "mID"]!!.value.asInt!!
            if (viewId != -1) {
              reporter.labels.add("View.mID = $viewId")
            }
          }
        }
    };

    companion object {
        fun all(): List<ObjectInspector> = BigoObjectInspectors.values().asList()
    }

}
