/*
 * Plain holder that pairs two ids with one decoded field value.
 */
package sg.bigo.apm.hprof.shark

import shark.ValueHolder

internal class FieldRecord(
    val fieldNameId: Long,

    val objectId: Long,

    val value: ValueHolder
) {

}
