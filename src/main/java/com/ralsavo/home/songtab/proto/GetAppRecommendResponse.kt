/*
 * Declares the response type whose payload is an AppRecommendData object.
 */
package com.ralsavo.home.songtab.proto

import com.ralsavo.component.backend.base.BaseRes

class GetAppRecommendResponse : BaseRes<AppRecommendData>()
