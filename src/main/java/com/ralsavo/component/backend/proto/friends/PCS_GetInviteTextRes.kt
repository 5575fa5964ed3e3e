/*
 * Response type whose payload is parsed as InviteText for the invite-text request.
 */
package com.ralsavo.component.backend.proto.friends

import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.friend.InviteText

class PCS_GetInviteTextRes : BaseRes<InviteText>()
