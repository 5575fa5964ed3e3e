package com.ralsavo.component.stat

/**
 * Kept private so every bean goes through the secondary constructor, which fixes dispatch id and
 * type.
 */
data class ListReportBean private constructor(
  val dispatchId: String?,
  val itemId: Long,
  val songId: Long,
  val type: Int,
  val listPos: Int
) {
  // Beans built from list items carry no dispatch id and always use type 3
  constructor(itemId: Long, songId: Long, listPos: Int) : this(null, itemId, songId, 3, listPos)

  /**
   * Prints snake_case field names instead of the default data class property names.
   */
  override fun toString(): String =
    "ListReportBean(dispatch_id=$dispatchId, item_id=$itemId, song_id=$songId, type=$type, list_pos=$listPos)"
}
