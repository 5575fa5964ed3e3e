/*
 * Posts true to deleteResult unless DuetManager.deleteDuet returns -1.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.duet.DuetManager

internal suspend fun AudioDetailViewModel.deleteMyDuet(duetId: Long) {
    deleteResult.value = DuetManager.deleteDuet(duetId) != -1L
}
