/*
 * Acts as a no-argument factory that returns a new FlowerRecord on every call.
 */
package com.ralsavo.component.flower

internal object FlowerManagerNewFlowerRecord : () -> FlowerManager.FlowerRecord {
    override fun invoke(): FlowerManager.FlowerRecord = FlowerManager.FlowerRecord()
}
