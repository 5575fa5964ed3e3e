package com.ralsavo.component.storage.cleaner.unit

/**
 * Notifies the delete listeners of a unit.
 */
internal class DeleteNotifyTask(
    private val unit: BaseResourceUnit,
    private val targetId: String
): Runnable {

    /**
     * The task keeps no listener state; it hands the unit to the companion.
     */
    override fun run() {
        BaseResourceUnit.notifyListeners(unit)
    }
}
