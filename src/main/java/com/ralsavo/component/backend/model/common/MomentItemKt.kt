/*
 * hasPlayUrl is true only when the moment's duetUrl is non-null and non-empty.
 */
package com.ralsavo.component.backend.model.common

val MomentItem.hasPlayUrl: Boolean
    get() = !momentData.duetUrl.isNullOrEmpty()
