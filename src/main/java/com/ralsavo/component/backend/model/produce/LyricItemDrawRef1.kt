/*
 * Bound mutable property reference to a LyricItem's printSegments: get and set read and write that
 * field on the receiver, and name, owner and signature describe it to Kotlin reflection.
 */
package com.ralsavo.component.backend.model.produce

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LyricItemDrawRef1(lyricItem:LyricInfo.LyricItem): MutablePropertyReference0(lyricItem){
    override fun get(): Any? { return (receiver as LyricInfo.LyricItem).printSegments }
    /**
     * A value that is neither null nor an ArrayList throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as LyricInfo.LyricItem).printSegments = value as ArrayList<PrintSegment>?
    }
    override fun getName(): String { return "printSegments" }
    override fun getOwner(): KDeclarationContainer { return Reflection.getOrCreateKotlinClass(LyricInfo.LyricItem::class.java) }
    override fun getSignature(): String { return "getPrintSegments()Ljava/util/ArrayList;" }
}
