/*
 * For each map entry, passes the entry's string value to ResourceLoader.setStatus for its request,
 * then resets that request's progress, keyed by id(), to zero.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.ResourceRequest

internal class UpdateInfoAction(private val mapOfProgress: MutableMap<String, Float>)
    : (Map.Entry<ResourceRequest, String>) -> Unit {

    override fun invoke(entry: Map.Entry<ResourceRequest, String>) {
        ResourceLoader.setStatus(entry.key, entry.value)
        mapOfProgress[entry.key.id()] = 0f
    }
}
