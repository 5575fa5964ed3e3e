/*
 * FPS monitor event. It snapshots an FpsAccumulator at construction and flattens it into a string
 * map for reporting under the FPS title.
 */
package sg.bigo.apm.plugins.fps

import sg.bigo.apm.base.Mappable
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.fps.monitor.FpsAccumulator

class FPSStat(item: FpsAccumulator) : MonitorEvent(), Mappable {
    var item: FpsAccumulator

    override fun toString(): String {
        return "fps: $item"
    }

    /**
     * The stat copies the source accumulator's scalar fields into a fresh accumulator and adds its
     * frame rates to that accumulator's own list. Later changes to those fields on the source
     * therefore do not show up here.
     */
    init {
        this.item = FpsAccumulator()
        this.item!!.page = item.page
        this.item!!.averageFPS = item.averageFPS
        this.item!!.maximumFPS = item.maximumFPS
        this.item!!.minimumFPS = item.minimumFPS
        this.item!!.collectTime = item.collectTime
        this.item!!.frameRates.addAll(item.frameRates)
    }

    /**
     * Frame rates are not part of the map; only page, average, max, min and collect time are
     * emitted, plus the fixed tag FPS.
     */
    override fun toMap(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = item!!.page
        map["avg"] = item!!.averageFPS.toString()
        map["max"] = item!!.maximumFPS.toString()
        map["min"] = item!!.minimumFPS.toString()
        map["col"] = item!!.collectTime.toString()
        map["tag"] = "FPS"
        return map
    }

    override fun getTitle(): String {
        return "FPS"
    }
}
