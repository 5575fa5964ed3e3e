package com.ralsavo.component.stat

import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.backend.model.common.SongItem

/**
 * Song beans use the song id for both itemId and songId.
 */
fun SongItem.toListReportBeanBySongData(position: Int) =
  ListReportBean(songData.songId, songData.songId, position)

/**
 * Moment beans take the duet id as itemId and the song id as songId.
 */
fun MomentItem.toListReportBeanByMomentData(position: Int) =
  ListReportBean(momentData.duetId, momentData.songId, position)
