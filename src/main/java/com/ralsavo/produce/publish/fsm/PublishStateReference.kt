/*
 * Exposes PublishContext.publishState as a mutable, zero-argument property reference bound to one
 * context, so reads and writes go straight through to that receiver's field.
 */
package com.ralsavo.produce.publish.fsm

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Mutable reference to PublishContext.publishState
internal class PublishStateReference(receiver: PublishContext) : MutablePropertyReference0(receiver) {

    override fun get(): kotlin.Any {
        return (receiver as PublishContext).publishState
    }

    /**
     * The cast means a null or non-PublishState value throws rather than being stored.
     */
    override fun set(x0: kotlin.Any?) {
        (receiver as PublishContext).publishState = x0 as PublishState
    }

    override val name get() = "publishState"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PublishContext::class.java)

    override fun getSignature(): String = "getPublishState()Lcom/ralsavo/produce/publish/fsm/PublishState;"
}
