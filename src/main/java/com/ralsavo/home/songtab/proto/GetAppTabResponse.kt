/*
 * Response type for the tab request; its payload carries the tab list and a country code.
 */
package com.ralsavo.home.songtab.proto

import com.ralsavo.component.backend.base.BaseRes

class GetAppTabResponse : BaseRes<AppTabData>()
