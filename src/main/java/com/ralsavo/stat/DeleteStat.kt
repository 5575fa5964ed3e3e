package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

/** Deleting one's own duet: the confirm dialog shown, the delete asked, and the choice made (1 confirm, 2 cancel). */
object DeleteStat : EventReporter("duet_delete") {
    private val page = ParamSetter("page")
    private val scene = ParamSetter("scene")
    private val choice = ParamSetter("choice")

    private fun report(action: Int, page: Int, scene: Int) {
        this.page.setValue(page)
        this.scene.setValue(scene)
        actionParam.setValue(action).report()
    }

    fun reportShow(page: Int, scene: Int) = report(1, page, scene)

    fun reportAction(page: Int, scene: Int) = report(2, page, scene)

    fun reportChoice(page: Int, scene: Int, choice: Int) {
        this.choice.setValue(choice)
        report(3, page, scene)
    }
}
