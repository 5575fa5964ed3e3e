package com.ralsavo.component.stat

import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.backend.model.common.SongItem

/**
 * Song beans use the song id for both itemId and songId.
 */
fun SongItem.toListReportBeanBySongData(position: Int) =
  ListReportBean(songData.id, songData.id, position)

/**
 * Moment beans take the moment's id as itemId and momentId as songId.
 */
fun MomentItem.toListReportBeanByMomentData(position: Int) =
  ListReportBean(momentData.id, momentData.momentId, position)
