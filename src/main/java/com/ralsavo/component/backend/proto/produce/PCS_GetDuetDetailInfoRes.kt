/*
 * Response wrapper whose payload is a DetailInfoMaps of duet details.
 */
package com.ralsavo.component.backend.proto.produce

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetDuetDetailInfoRes : BaseRes<DetailInfoMaps>()
