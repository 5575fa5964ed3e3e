package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter
import java.util.UUID

/**
 * Flower events: an [action] (2 received dialog created, 3 shown, 4 auto-dismissed, 5 closed ...)
 * on a [scene], with a type and the session they belong to ([source]).
 */
object FlowerStat : EventReporter("flower_event") {
    private val scene = ParamSetter("scene")
    private val type = ParamSetter("type")
    private val session = ParamSetter("session")
    private val sessionId = UUID.randomUUID().toString()

    /** The id of this run of the app, which ties its flower events together. */
    fun source(): String = sessionId

    fun report(action: Int, scene: Int, type: Int = 0, source: String? = null) {
        actionParam.setValue(action)
        this.scene.setValue(scene)
        this.type.setValue(type)
        session.setValue(source)
        report()
    }
}
