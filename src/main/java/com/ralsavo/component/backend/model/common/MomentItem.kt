/*
 * Wraps a MomentData with its index; rank and state default 0, file null.
 */
package com.ralsavo.component.backend.model.common

import java.io.File

class MomentItem(
    val momentData: MomentData,
    val index: Int,
    val rank: Int = 0,
    val file: File? = null,
    val state: Int = 0
)
