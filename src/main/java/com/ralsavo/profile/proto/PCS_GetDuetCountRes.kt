/*
 * Response type binding BaseRes to DuetCountModel; it declares no members.
 */
package com.ralsavo.profile.proto

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.duet.DuetCountModel

class PCS_GetDuetCountRes() : BaseRes<DuetCountModel>() {}
