/*
 * Mutable layout for one text segment; the draw blocks read scaleLeft and scaleBaseline, the rest
 * hold plain and scaled metrics.
 */
package com.ralsavo.component.backend.model.produce

data class PrintSegment(var segment: String = "", var textWidth: Float = 0F, var baseline: Float = 0F, var left: Float = 0F, var scaleTop: Float = 0F, var scaleBottom: Float = 0F
                        , var scaleWidth: Float = 0F, var scaleLeft: Float = 0F, var scaleBaseline: Float = 0F, var start: Int = 0, var length: Int = 0)
